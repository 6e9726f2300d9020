package startup;

/**
 * Startup work run from MainActivity.onCreate. The call passes nothing and uses no result, so
 * there is no work it could do: it does nothing.
 */
public class StartupTasks {
    public static void run() {
    }
}

package app.resolver;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Looks settings up in the system settings provider (System, Secure and Global tables).
 */
public abstract class ResolverAccess {

    /** True when any of the names is set in one of the three tables. */
    public static boolean hasEntry(ContentResolver resolver, String[] names) {
        for (String name : names) {
            if (Settings.System.getString(resolver, name) != null
                    || Settings.Secure.getString(resolver, name) != null
                    || Settings.Global.getString(resolver, name) != null) {
                return true;
            }
        }
        return false;
    }
}

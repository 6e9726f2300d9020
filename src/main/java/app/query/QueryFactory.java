package app.query;

/**
 * Builds the lookups ResolverAccess.hasEntry answers: a setting name and an alternative name the
 * same setting may be stored under.
 */
public class QueryFactory {

    public static String[] create(String name, String alternativeName) {
        return new String[] {name, alternativeName};
    }
}

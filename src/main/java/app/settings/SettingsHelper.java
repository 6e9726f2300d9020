/*
 * Checks, through the context's content resolver, whether an entry exists for a setting key.
 */
package app.settings;

import android.content.Context;

import app.query.QueryFactory;
import app.resolver.ResolverAccess;

public abstract class SettingsHelper extends ResolverAccess {

    public static boolean hasSetting(Context ctx, String key) {
        // The same key fills both arguments of the query.
        return ResolverAccess.hasEntry(ctx.getContentResolver(), QueryFactory.create(key, key));
    }
}

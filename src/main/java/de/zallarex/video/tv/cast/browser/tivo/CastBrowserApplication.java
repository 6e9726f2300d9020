/*
 * Application subclass adding nothing to the platform's default Application behaviour.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Application;

public class CastBrowserApplication extends Application {
}

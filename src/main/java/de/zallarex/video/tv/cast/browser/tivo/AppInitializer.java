package de.zallarex.video.tv.cast.browser.tivo;

/**
 * Made once in MainActivity.onCreate and not kept; it takes nothing and sets nothing up.
 */
public class AppInitializer {
}

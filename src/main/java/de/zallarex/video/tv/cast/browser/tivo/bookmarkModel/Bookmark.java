package de.zallarex.video.tv.cast.browser.tivo.bookmarkModel;

/**
 * A saved page: its URL and title.
 */
public class Bookmark {

    public String url;

    public String title;

    public Bookmark(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * The text of the bookmark's row in the list: title, then URL.
     */
    @Override
    public String toString() {
        return title + "\n" + url;
    }
}

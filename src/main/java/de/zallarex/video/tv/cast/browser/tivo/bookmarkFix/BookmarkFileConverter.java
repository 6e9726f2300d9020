package de.zallarex.video.tv.cast.browser.tivo.bookmarkFix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.zallarex.video.tv.cast.browser.tivo.BookmarksActivity;
import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.BookmarksManager;

/**
 * Moves the bookmarks of the legacy "bookmarkData" file into a BookmarksManager. The legacy file
 * is UTF-8 text with two lines per bookmark: the title, then the URL. The converted bookmarks are
 * also written in that form to a result file in the files directory, which stays as a record
 * once the legacy file is deleted.
 */
public class BookmarkFileConverter {

    private final String resultFileName;

    private final List<Bookmark> bookmarks = new ArrayList<>();

    public BookmarkFileConverter(String resultFileName) {
        this.resultFileName = resultFileName;
    }

    /**
     * Reads the bookmarks of a legacy file. With skipExisting, a bookmark whose URL the shared
     * manager already holds is left out, so a conversion that runs again adds nothing twice.
     */
    public void readStream(FileInputStream in, boolean skipExisting) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String title;
        String url;
        while ((title = reader.readLine()) != null && (url = reader.readLine()) != null) {
            if (!(skipExisting && holds(BookmarksActivity.bookmarksManager, url))) {
                bookmarks.add(new Bookmark(url, title));
            }
        }
    }

    /**
     * Adds the bookmarks read to the manager (the shared BookmarksActivity.bookmarksManager when
     * null), saves it and writes the result file.
     */
    public void writeResult(BookmarksManager manager) throws IOException {
        if (manager == null) {
            manager = BookmarksActivity.bookmarksManager;
        }
        for (Bookmark bookmark : bookmarks) {
            manager.root.addBookmark(bookmark);
        }
        manager.saveBookmarksManager();
        try (Writer writer = new OutputStreamWriter(
                MainActivity.appContext.openFileOutput(resultFileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            for (Bookmark bookmark : bookmarks) {
                writer.write(bookmark.title + "\n" + bookmark.url + "\n");
            }
        }
    }

    private static boolean holds(BookmarksManager manager, String url) {
        if (manager != null) {
            for (Bookmark bookmark : manager.root.bookmarks) {
                if (url.equals(bookmark.url)) {
                    return true;
                }
            }
        }
        return false;
    }
}

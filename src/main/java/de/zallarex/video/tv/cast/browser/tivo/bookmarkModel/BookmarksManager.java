package de.zallarex.video.tv.cast.browser.tivo.bookmarkModel;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;

/**
 * Holds the bookmarks in one root folder and keeps them in the file "bookmarks.json" of the
 * files directory of MainActivity.appContext, as a JSON array of {"url", "title"} objects.
 */
public class BookmarksManager {

    private static final String FILE_NAME = "bookmarks.json";

    public final Folder root = new Folder();

    /**
     * A list of bookmarks in the order they were added.
     */
    public static class Folder {

        public final List<Bookmark> bookmarks = new ArrayList<>();

        public void addBookmark(Bookmark bookmark) {
            bookmarks.add(bookmark);
        }
    }

    /**
     * Reads the saved bookmarks. Returns null when there is no file or it cannot be read.
     */
    public static BookmarksManager loadBookmarksManager() {
        File file = new File(MainActivity.appContext.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            new DataInputStream(in).readFully(data);
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            BookmarksManager manager = new BookmarksManager();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                manager.root.addBookmark(new Bookmark(item.getString("url"), item.optString("title")));
            }
            return manager;
        } catch (IOException | JSONException e) {
            Log.e("BookmarksManager", "Bookmarks not loaded: " + e);
            return null;
        }
    }

    /**
     * Writes all bookmarks to the file, replacing what it held.
     */
    public void saveBookmarksManager() {
        JSONArray array = new JSONArray();
        try {
            for (Bookmark bookmark : root.bookmarks) {
                array.put(new JSONObject().put("url", bookmark.url).put("title", bookmark.title));
            }
        } catch (JSONException e) {
            Log.e("BookmarksManager", "Bookmarks not saved: " + e);
            return;
        }
        File file = new File(MainActivity.appContext.getFilesDir(), FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("BookmarksManager", "Bookmarks not saved: " + e);
        }
    }
}

/*
 * Opens the settings and bookmarks screens from MainActivity's menu and checks their effect back
 * in the browser. The ad blocker setting is checked through the WebView client's request
 * interception, paid options through their enabled state, and bookmarks across a restart that
 * imports a legacy bookmark file. open and close replay the lifecycle order of switching screens,
 * so anything saved on pause or read on resume is exercised. Each test starts through
 * LocalFileTest.startOnline to get reset statics and a free feed port.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the bookmarks, as the browser opens and reads them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBookmarksTest {
    MainActivity activity;

    /** Opens the screen the menu item starts, as the system would, with the intent it got. */
    <T extends android.app.Activity> ActivityController<T> open(int item, Class<T> screen) {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The browser pauses before the new screen is set up and stops after it, the order Android
        // uses.
        TestApp.last.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        TestApp.last.stop();
        return opened;
    }

    /** Leaves a screen back to the browser. */
    void close(ActivityController<?> screen) {
        screen.pause();
        // The browser resumes before the screen stops, so anything it reads on resume sees what
        // the screen saved on pause.
        TestApp.last.restart().resume();
        screen.stop().destroy();
    }

    /** What the browser's WebView is told when a page asks for the URL. */
    WebResourceResponse request(String url) {
        WebView view = activity.webView;
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The request goes to the client the activity installed; null means the WebView loads the
        // URL itself.
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request);
    }

    @Test
    public void adBlockerTurnedOffInSettingsLetsBlockedUrlsThrough() throws Exception {
        // Both flags are set before start, so the ad blocker is bought and on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("iabPurchasedAdBlocker", true).putBoolean("adBlockerEnabled", true).commit();
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        TestApp.idle(500);
        String ad = "https://banners.example.org/top.js";
        WebResourceResponse blocked = request(ad);
        assertNotNull(blocked);
        // A blocked URL gets a response with an empty body rather than no response.
        assertEquals(0, blocked.getData().available());

        ActivityController<SettingsActivity> settings = open(R.id.settings, SettingsActivity.class);
        CheckBox adBlocker = settings.get().findViewById(R.id.settings_adblocker);
        // A bought option is enabled, and its stored state shows as checked.
        assertTrue(adBlocker.isEnabled() && adBlocker.isChecked());
        adBlocker.performClick();
        close(settings);
        // Once the setting is off, the same URL is no longer intercepted.
        assertNull(request(ad));
    }

    @Test
    public void paidOptionsStayLockedUnlessBought() {
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        ActivityController<SettingsActivity> settings = open(R.id.settings, SettingsActivity.class);
        for (int id : new int[] {R.id.settings_adblocker, R.id.settings_playbar, R.id.settings_useragent}) {
            assertFalse(settings.get().findViewById(id).isEnabled());
        }
        // Analytics is not a paid option, so it stays enabled for a free user.
        assertTrue(settings.get().findViewById(R.id.settings_analytics).isEnabled());
    }

    @Test
    public void bookmarkAddedFromThePageIsKeptAndOpensIt() throws Exception {
        String page = "https://example.org/series/";
        // Clearing the static manager makes the bookmarks screen load from storage rather than
        // reuse an earlier instance.
        BookmarksActivity.bookmarksManager = null;
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        // 3000 ms of idle lets the page load, so the add button bookmarks it.
        TestApp.idle(3000);

        ActivityController<BookmarksActivity> bookmarks = open(R.id.bookmarks, BookmarksActivity.class);
        bookmarks.get().findViewById(R.id.bookmarks_add).performClick();
        assertTrue(listed(bookmarks).toString(), row(bookmarks, page) >= 0);
        close(bookmarks);

        // A restart with a legacy bookmark file: both are listed, the legacy file is gone.
        LocalFileTest.stop();
        // The legacy file holds a title line, then a URL line.
        Files.write(new File(activity.getFilesDir(), "bookmarkData").toPath(), "Old\nhttps://old.example/\n".getBytes());
        BookmarksActivity.bookmarksManager = null;
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        // The legacy file is already gone after the start, before the bookmarks screen is opened.
        assertFalse(new File(activity.getFilesDir(), "bookmarkData").exists());
        bookmarks = open(R.id.bookmarks, BookmarksActivity.class);
        List<String> rows = listed(bookmarks);
        assertTrue(rows.toString(), rows.contains("Old\nhttps://old.example/") && row(bookmarks, page) >= 0);
        ListView view = bookmarks.get().findViewById(R.id.bookmarks_list);
        shadowOf(view).performItemClick(row(bookmarks, page));
        // The item click starts an intent for the browser, and the test delivers it to the running
        // browser as a new intent.
        TestApp.last.newIntent(shadowOf(bookmarks.get()).getNextStartedActivity());
        close(bookmarks);
        TestApp.idle(3000);
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** The row of the bookmark of the page (its title is the page's URL while no title is known). */
    static int row(ActivityController<BookmarksActivity> bookmarks, String page) {
        List<String> rows = listed(bookmarks);
        for (int i = 0; i < rows.size(); i++) {
            // Each row reads title, newline, URL, so the URL suffix finds the row; -1 makes the
            // callers' assertions fail.
            if (rows.get(i).endsWith("\n" + page)) {
                return i;
            }
        }
        return -1;
    }

    static List<String> listed(ActivityController<BookmarksActivity> bookmarks) {
        ListView view = bookmarks.get().findViewById(R.id.bookmarks_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Rows are compared through their toString text, the title and URL joined by a
            // newline.
            rows.add(view.getAdapter().getItem(i).toString());
        }
        return rows;
    }
}

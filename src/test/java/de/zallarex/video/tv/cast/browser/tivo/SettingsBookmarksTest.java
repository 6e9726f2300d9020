package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the bookmarks, as the browser opens and reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsBookmarksTest.AnyTextToast.class)
public class SettingsBookmarksTest {
    /** Toasts made with no text yet, as on a device (the block list code sets the text later). */
    @Implements(Toast.class)
    public static class AnyTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setText(text == null ? "" : text);
            return toast;
        }
    }

    MainActivity activity;

    @After
    public void tearDown() {
        LocalFileTest.stop();
    }

    /** Opens the screen the menu item starts, as the system would, with the intent it got. */
    <T extends android.app.Activity> ActivityController<T> open(int item, Class<T> screen) {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        TestApp.controller.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        TestApp.controller.stop();
        return opened;
    }

    /** Leaves a screen back to the browser. */
    void close(ActivityController<?> screen) {
        screen.pause();
        TestApp.controller.restart().resume();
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
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request);
    }

    @Test
    public void adBlockerTurnedOffInSettingsLetsBlockedUrlsThrough() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("iabPurchasedAdBlocker", true).putBoolean("adBlockerEnabled", true).commit();
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        TestApp.idle(500);
        String ad = "https://banners.example.org/top.js";
        WebResourceResponse blocked = request(ad);
        assertNotNull(blocked);
        assertEquals(0, blocked.getData().available());

        ActivityController<SettingsActivity> settings = open(R.id.settings, SettingsActivity.class);
        CheckBox adBlocker = settings.get().findViewById(R.id.settings_adblocker);
        assertTrue(adBlocker.isEnabled() && adBlocker.isChecked());
        adBlocker.performClick();
        close(settings);
        assertNull(request(ad));
    }

    @Test
    public void paidOptionsStayLockedAndListsCanBeCleared() throws Exception {
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        ActivityController<SettingsActivity> settings = open(R.id.settings, SettingsActivity.class);
        for (int id : new int[] {R.id.settings_adblocker, R.id.settings_playbar, R.id.settings_useragent}) {
            assertFalse(settings.get().findViewById(id).isEnabled());
        }
        assertTrue(settings.get().findViewById(R.id.settings_analytics).isEnabled());

        BlocklistManager.blockedHosts.add("banners.example.org");
        settings.get().findViewById(R.id.settings_clear_lists).performClick();
        TestApp.idle(100);
        assertTrue(BlocklistManager.blockedHosts.isEmpty());
        assertEquals(0, new File(activity.getFilesDir(), "balbim.la").length());
        assertEquals(activity.getString(R.string.blocklist_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkAddedFromThePageIsKeptAndOpensIt() throws Exception {
        String page = "https://example.org/series/";
        BookmarksActivity.bookmarksManager = null;
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        TestApp.idle(3000);

        ActivityController<BookmarksActivity> bookmarks = open(R.id.bookmarks, BookmarksActivity.class);
        bookmarks.get().findViewById(R.id.bookmarks_add).performClick();
        assertTrue(listed(bookmarks).toString(), row(bookmarks, page) >= 0);
        close(bookmarks);

        // A restart with a legacy bookmark file: both are listed, the legacy file is gone.
        LocalFileTest.stop();
        Files.write(new File(activity.getFilesDir(), "bookmarkData").toPath(), "Old\nhttps://old.example/\n".getBytes());
        BookmarksActivity.bookmarksManager = null;
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        assertFalse(new File(activity.getFilesDir(), "bookmarkData").exists());
        bookmarks = open(R.id.bookmarks, BookmarksActivity.class);
        List<String> rows = listed(bookmarks);
        assertTrue(rows.toString(), rows.contains("Old\nhttps://old.example/") && row(bookmarks, page) >= 0);
        ListView view = bookmarks.get().findViewById(R.id.bookmarks_list);
        shadowOf(view).performItemClick(row(bookmarks, page));
        TestApp.controller.newIntent(shadowOf(bookmarks.get()).getNextStartedActivity());
        TestApp.idle(3000);
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** The row of the bookmark of the page (its title is the page's URL while no title is known). */
    static int row(ActivityController<BookmarksActivity> bookmarks, String page) {
        List<String> rows = listed(bookmarks);
        for (int i = 0; i < rows.size(); i++) {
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
            rows.add(view.getAdapter().getItem(i).toString());
        }
        return rows;
    }
}

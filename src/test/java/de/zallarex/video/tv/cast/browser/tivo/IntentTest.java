/*
 * Checks how MainActivity takes links from other apps: a VIEW intent at launch, and text/plain
 * SEND intents delivered while it runs. A shared text's URL is loaded, or the subject's URL when
 * the text has none. With neither, the external-link dialog opens and nothing new loads.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Links handed to the app by other apps: at launch and while it runs. */
@RunWith(RobolectricTestRunner.class)
public class IntentTest {
    MainActivity activity;

    /**
     * A plain-text share; the subject may be null.
     */
    static Intent send(String text, String subject) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    /** The address bar shows the URL, and the browser loads it. */
    void assertLoads(String url) {
        // Waits three seconds, then requires the same URL in the address bar and as the WebView's
        // last load.
        TestApp.idle(3000);
        assertEquals(url, MainActivity.urlInput.getText().toString());
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void viewIntentAtLaunchLoadsItsUrl() {
        String url = "https://example.org/shows/clip.html";
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        assertLoads(url);
    }

    @Test
    public void sharedTextWhileRunningLoadsTheUrlInIt() {
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        TestApp.last.newIntent(send("Watch this: https://example.com/v/42 tonight", null));
        assertLoads("https://example.com/v/42");

        // Without a URL in the text, the subject's is taken.
        TestApp.last.newIntent(send("no link here", "see https://example.net/live"));
        assertLoads("https://example.net/live");
    }

    @Test
    public void sharedTextWithoutUrlShowsItsDialog() {
        activity = LocalFileTest.startOnline(new Intent(Intent.ACTION_MAIN));
        String before = shadowOf(activity.webView).getLastLoadedUrl();
        TestApp.last.newIntent(send("just words", "and more words"));
        TestApp.idle(3000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.external_link_title), shadowOf(dialog).getTitle().toString());
        // The WebView's last load is unchanged, so neither text was taken as an address.
        assertEquals(before, shadowOf(activity.webView).getLastLoadedUrl());
    }
}

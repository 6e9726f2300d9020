/*
 * Drives MainActivity's browser under Robolectric. Each test opens the app on a simulated Wi-Fi
 * network, then calls the WebView clients' callbacks and the menu items directly, and reads back
 * through shadows which URL was loaded, which activity was started and which dialog was shown.
 * dialog() clears the dialog record after each read, so every assertion sees only the dialogs
 * raised since the one before.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.*;
import android.net.http.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.*;
import android.widget.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** Starts the app, after the intro, on a Wi-Fi network. */
    static MainActivity open() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A local address and a connected Wi-Fi network are set before the start, so the app
        // starts with both in place.
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("192.168.1.5/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        ShadowAlertDialog.reset(); // the start's own notices (no Play services here) are not tested here
        return a;
    }

    static WebViewClient client(MainActivity a) {
        return shadowOf(a.webView).getWebViewClient();
    }

    /** A GET request of a page as the WebView passes it. */
    static WebResourceRequest get(String url) {
        // isForMainFrame is false, so the request looks like a subresource GET with no headers and
        // no user gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String loaded(MainActivity a) {
        // The last URL passed to loadUrl, which can differ from the current history item that
        // current reads.
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    /** Title and message of the newest dialog, then forgets it. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog is open, so a test can assert that nothing was shown.
        if (d == null || !d.isShowing()) {
            return "";
        }
        String text = shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage();
        ShadowAlertDialog.reset();
        return text;
    }

    static void tap(int button) {
        // Clicks a button of the newest dialog, then calls TestApp.idle(100) so work posted by the
        // click can run before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.idle(100);
    }

    static String current(MainActivity a) {
        return a.webView.copyBackForwardList().getCurrentItem().getUrl();
    }

    static boolean shown(MainActivity a, int id) {
        return MainActivity.getOptionsMenu(a).findItem(id).isVisible();
    }

    @Test
    public void addressBarLoadsAddressesAndSearchesAndItsButtonsEdit() {
        MainActivity a = open();
        TextView bar = MainActivity.urlInput;
        bar.setText("example.org");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org", loaded(a));
        bar.setText("cute cats");
        // Text with a space is taken as a search: the Enter down and up pair submits it, and the
        // words go into a search URL with the space encoded as %20.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.google.com/search?q=cute%20cats", loaded(a));

        // onPageFinished sets the address the bar falls back to, so cancel restores it after the
        // field was cleared and partly retyped.
        client(a).onPageFinished(a.webView, "https://example.org/");
        a.findViewById(R.id.address_clear_button).performClick();
        assertEquals("", bar.getText().toString());
        bar.setText("half typed");
        a.findViewById(R.id.address_cancel_button).performClick();
        assertEquals("https://example.org/", bar.getText().toString());
    }

    @Test
    public void pageEventsUpdateTheMenuWhichNavigatesAsDoesTheBackKey() {
        MainActivity a = open();
        WebView web = a.webView;
        String home = loaded(a);
        client(a).onPageStarted(web, home, null);
        // action_stop_app is hidden while the start page loads.
        assertFalse(shown(a, R.id.action_stop_app));

        MainActivity.urlInput.setText("https://example.org/one");
        MainActivity.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        MainActivity.urlInput.setText("");
        client(a).onPageStarted(web, "https://example.org/one", null);
        // A started page writes its URL into the bar; while it loads action_notice is shown and
        // action_react hidden, and after onPageFinished and idling the two swap.
        assertEquals("https://example.org/one", MainActivity.urlInput.getText().toString());
        assertTrue(shown(a, R.id.action_notice));
        assertFalse(shown(a, R.id.action_react));
        client(a).onPageFinished(web, "https://example.org/one");
        TestApp.idle(100);
        assertTrue(shown(a, R.id.action_react));
        assertFalse(shown(a, R.id.action_notice));

        // enter_url toggles the address bar container between gone and visible.
        shadowOf(a).clickMenuItem(R.id.enter_url);
        assertEquals(View.GONE, a.findViewById(R.id.address_bar_container).getVisibility());
        shadowOf(a).clickMenuItem(R.id.enter_url);
        assertEquals(View.VISIBLE, a.findViewById(R.id.address_bar_container).getVisibility());

        // action_react loads the current page again, and action_notice brings action_react back.
        shadowOf(a).clickMenuItem(R.id.action_react);
        assertEquals("https://example.org/one", loaded(a));
        shadowOf(a).clickMenuItem(R.id.action_notice);
        assertTrue(shown(a, R.id.action_react));

        shadowOf(web).pushEntryToHistory("https://example.org/one");
        shadowOf(web).pushEntryToHistory("https://example.org/two");
        // As the history assertions show, action_stop_app steps back and action_bookmarks steps
        // forward.
        shadowOf(a).clickMenuItem(R.id.action_stop_app);
        assertEquals("https://example.org/one", current(a));
        shadowOf(a).clickMenuItem(R.id.action_bookmarks);
        assertEquals("https://example.org/two", current(a));
        // The first back press moves back in history without a dialog, and the next one shows the
        // exit dialog instead of navigating.
        a.onBackPressed();
        assertEquals("https://example.org/one", current(a));
        assertEquals("", dialog());
        a.onBackPressed();
        assertTrue(dialog().startsWith(a.getString(R.string.dialog_exit)));
        // action_entry_add loads the page the app opened with.
        shadowOf(a).clickMenuItem(R.id.action_entry_add);
        assertEquals(home, loaded(a));
    }

    @Test
    public void pageDialogsAreInterceptedOrAsked() {
        MainActivity a = open();
        WebView web = a.webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Each JS dialog callback is shown as an app dialog carrying the page's message, and every
        // result ends up cancelled.
        JsResult[] results = {new JsResult(null), new JsResult(null), new JsPromptResult(null)};
        assertTrue(chrome.onJsAlert(web, "https://example.org/", "Won a prize", results[0]));
        assertTrue(dialog().contains("Won a prize"));
        chrome.onJsConfirm(web, "https://example.org/", "Leave?", results[1]);
        assertTrue(dialog().contains("Leave?"));
        chrome.onJsPrompt(web, "https://example.org/", "Name?", "x", (JsPromptResult) results[2]);
        assertTrue(dialog().contains("Name?"));
        for (JsResult result : results) {
            assertTrue(shadowOf(result).wasCancelled());
        }
        List<String> granted = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.org/"); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_PROTECTED_MEDIA_ID}; }
            public void grant(String[] resources) { granted.addAll(Arrays.asList(resources)); }
            public void deny() { }
        });
        // Of the two requested resources only the protected media id is granted, and video capture
        // is left out.
        assertEquals(Arrays.asList(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), granted);

        StringBuilder answers = new StringBuilder();
        // An untrusted certificate raises a dialog, and its positive button calls proceed.
        client(a).onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() { answers.append("proceed "); }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", new Date(), new Date()), "https://bad.example/"));
        tap(DialogInterface.BUTTON_POSITIVE);
        client(a).onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            public void proceed(String user, String password) { answers.append(user).append('/').append(password); }
        }, "intranet.example", "staff");
        // The auth dialog's view holds the user field first and the password field second; " ann "
        // and "pw " reach proceed trimmed, as ann and pw.
        LinearLayout fields = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(" ann ");
        ((EditText) fields.getChildAt(1)).setText("pw ");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed ann/pw", answers.toString());

        // A host lookup failure replaces the page with loaded data that holds an offline message.
        client(a).onReceivedError(web, get("https://example.org/"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        assertTrue(shadowOf(web).getLastLoadData().data.contains("The Internet connection appears to be offline."));
    }

    /** The intent the app started, as "action data". */
    static String started(MainActivity a) {
        // Takes the next started intent; an explicit intent has no data, so its target's short
        // class name is shown, as in "null .SettingsActivity".
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getComponent().getShortClassName());
    }

    @Test
    public void linksToOtherAppsLeaveTheWebView() {
        MainActivity a = open();
        WebViewClient c = client(a);
        // mailto, tel and a market link to a package with this app's own prefix each leave through
        // a VIEW intent with the URL as its data.
        for (String url : new String[] {"mailto:help@example.org", "tel:+4912345", "market://details?id=de.zallarex.other"}) {
            assertTrue(c.shouldOverrideUrlLoading(a.webView, url));
            assertEquals(Intent.ACTION_VIEW + " " + url, started(a));
        }
        // A market link to a package outside that prefix opens nothing and shows the Play Store
        // intercept dialog instead.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "market://details?id=com.example.game"));
        assertTrue(dialog().contains(a.getString(R.string.dialog_playstore_intercept_message)));
        // An rtsp address is not loaded; the stream intercept dialog is shown instead.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "rtsp://cam.example/live"));
        assertTrue(dialog().startsWith(a.getString(R.string.dialog_stream_url_intercept_title)));
        // The intent's target is not started here; instead its decoded browser_fallback_url is
        // loaded in the WebView.
        assertTrue(c.shouldOverrideUrlLoading(a.webView,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fscan;end"));
        assertEquals("https://example.org/scan", loaded(a));
        // The /app/settings and /app/shop paths on this host open the app's own settings and store
        // screens.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "https://streamapp.example/app/settings"));
        assertEquals("null .SettingsActivity", started(a));
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "https://streamapp.example/app/shop"));
        assertEquals("null .iab.IABStoreActivity", started(a));
        // An ordinary https link loads in place, and the final null shows that no activity was
        // started for it.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "https://example.org/next"));
        assertEquals("https://example.org/next", loaded(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.netstatus.NetworkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** Starts the app, after the intro, on a Wi-Fi network. */
    static MainActivity open() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("192.168.1.5/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ReflectionHelpers.setStaticField(NetworkStatus.class, "connectivityManager", cm);
        MainActivity a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        // an earlier test's app may still hold the TV port, which this app reports
        ShadowAlertDialog.reset();
        return a;
    }

    static WebViewClient client(MainActivity a) {
        return shadowOf(a.webView).getWebViewClient();
    }

    static String loaded(MainActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    /** Title and message of the newest dialog, then forgets it. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        String text = shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage();
        ShadowAlertDialog.reset();
        return text;
    }

    static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.idle(100);
    }

    static void history(MainActivity a) {
        shadowOf(a.webView).pushEntryToHistory("https://example.org/one");
        shadowOf(a.webView).pushEntryToHistory("https://example.org/two");
    }

    static String current(MainActivity a) {
        return a.webView.copyBackForwardList().getCurrentItem().getUrl();
    }

    static boolean shown(Menu menu, int id) {
        return menu.findItem(id).isVisible();
    }

    @Test
    public void addressBarLoadsAddressesAndSearchesAndItsButtonsEdit() {
        MainActivity a = open();
        TextView bar = MainActivity.urlInput;
        bar.setText("example.org");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org", loaded(a));
        bar.setText("cute cats");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.google.com/search?q=cute%20cats", loaded(a));

        client(a).onPageFinished(a.webView, "https://example.org/");
        a.findViewById(R.id.address_clear_button).performClick();
        assertEquals("", bar.getText().toString());
        bar.setText("half typed");
        a.findViewById(R.id.address_cancel_button).performClick();
        assertEquals("https://example.org/", bar.getText().toString());
    }

    @Test
    public void pageEventsAndMenuNavigate() {
        MainActivity a = open();
        WebView web = a.webView;
        String home = loaded(a);
        Menu menu = MainActivity.getOptionsMenu(a);
        client(a).onPageStarted(web, home, null);
        assertFalse(shown(menu, R.id.action_stop_app));
        assertFalse(shown(menu, R.id.action_entry_add));

        MainActivity.urlInput.setText("https://example.org/one");
        MainActivity.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        MainActivity.urlInput.setText("");
        client(a).onPageStarted(web, "https://example.org/one", null);
        assertEquals("https://example.org/one", MainActivity.urlInput.getText().toString());
        assertTrue(shown(menu, R.id.action_notice));
        assertFalse(shown(menu, R.id.action_react));
        assertTrue(shown(menu, R.id.action_stop_app));
        client(a).onPageFinished(web, "https://example.org/one");
        TestApp.idle(100);
        menu = MainActivity.getOptionsMenu(a);
        assertTrue(shown(menu, R.id.action_react));
        assertFalse(shown(menu, R.id.action_notice));

        shadowOf(a).clickMenuItem(R.id.enter_url);
        assertEquals(View.GONE, a.findViewById(R.id.address_bar_container).getVisibility());
        shadowOf(a).clickMenuItem(R.id.enter_url);
        assertEquals(View.VISIBLE, a.findViewById(R.id.address_bar_container).getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_react);
        assertEquals("https://example.org/one", loaded(a));
        shadowOf(a).clickMenuItem(R.id.action_notice);
        assertTrue(shown(MainActivity.getOptionsMenu(a), R.id.action_react));

        history(a);
        shadowOf(a).clickMenuItem(R.id.action_stop_app);
        assertEquals("https://example.org/one", current(a));
        shadowOf(a).clickMenuItem(R.id.action_bookmarks);
        assertEquals("https://example.org/two", current(a));
        shadowOf(a).clickMenuItem(R.id.action_entry_add);
        assertEquals(home, loaded(a));
    }

    @Test
    public void backKeyGoesBackOrOffersExit() {
        MainActivity a = open();
        history(a);
        a.onBackPressed();
        assertEquals("https://example.org/one", current(a));
        assertEquals("", dialog());
        a.onBackPressed();
        assertTrue(dialog().startsWith(a.getString(R.string.dialog_exit)));
    }
}

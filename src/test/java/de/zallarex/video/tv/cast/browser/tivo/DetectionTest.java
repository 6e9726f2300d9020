/*
 * Checks how MainActivity spots videos and handles ads by calling its WebView clients and
 * HtmlViewer bridge directly under Robolectric. Each test opens base/page.html from the address
 * bar with the ad-blocker preference set. It then feeds in requests, popups, redirects or bridge
 * reports and reads the status line, dialogs and snackbars. A local HttpServer answers from a
 * fixed table and logs the Cookie header of each request, which the redirect test compares. The
 * last tests work on BlocklistManager's static state: its rules download, its loaded flag and its
 * sorted host lists.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static de.zallarex.video.tv.cast.browser.tivo.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.*;
import okio.Okio;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    private HttpServer server;
    private String base;
    private final List<String> cookies = new ArrayList<>();

    /** Serves path|type|body, or a redirect to the fourth entry. */
    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 picks a free port; base is built from it so that table entries can point back at
        // this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String[]> answers = new HashMap<>();
        for (String answer : new String[] {"/v/clip.mp4|video/mp4|mp4", "/live/index.m3u8|application/vnd.apple.mpegurl|#EXTM3U",
            "/feed|application/octet-stream|#EXTM3U\n#EXT-X-ENDLIST", "/dash/show.mpd|application/dash+xml|<MPD/>",
            "/go|text/html| |" + base + "/watch", "/away|text/html| |" + base.replace("127.0.0.1", "localhost") + "/watch", "/watch|video/mp4|mp4", "/page.html|text/html|<html><head><script>go()</script></head></html>",
            "/refresh.html|text/html|<html><head><meta http-equiv=\"refresh\" content=\"0; url=http://aaa.example/\"></head></html>",
            "/vimeo.com/video/1/config|application/json|{\"files\":[{\"quality\":\"720p\",\"url\":\"" + base + "/v/hd.mp4\"}]}"}) {
            // Entries are keyed by path alone, so the config request's ?h=1 query still finds its
            // answer.
            answers.put(answer.split("\\|")[0], answer.split("\\|"));
        }
        server.createContext("/", exchange -> {
            String[] answer = answers.get(exchange.getRequestURI().getPath());
            // It is logged before answering, so the list follows the order of requests and shows
            // "null" where no Cookie was sent.
            cookies.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().add("Content-Type", answer[1]);
            if (answer.length > 3) {
                exchange.getResponseHeaders().add("Location", answer[3]);
            }
            // A fourth field makes the answer a 302 with that Location; the length is taken from
            // the string and matches the bytes because every body in the table is ASCII.
            exchange.sendResponseHeaders(answer.length > 3 ? 302 : 200, answer[2].length());
            exchange.getResponseBody().write(answer[2].getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The app with the page at base opened from the address bar, the ad blocker on or off. */
    MainActivity page(boolean blocker) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("adBlockerEnabled", blocker).commit();
        MainActivity a = open();
        MainActivity.urlInput.setText(base + "/page.html");
        // 6 is EditorInfo.IME_ACTION_DONE, so this submits the address as the keyboard's Done key
        // would.
        MainActivity.urlInput.onEditorAction(6);
        return a;
    }

    /** The WebView asks the app for a request the page makes. */
    static WebResourceResponse request(MainActivity a, String url) {
        // A null result leaves the load to the WebView; a response means the app answered the
        // request itself.
        return client(a).shouldInterceptRequest(a.webView, get(url));
    }

    static byte[] body(WebResourceResponse response) throws IOException {
        return ByteStreams.toByteArray(response.getData());
    }

    static MainActivity.MyJavaScriptInterface bridge(MainActivity a) {
        return (MainActivity.MyJavaScriptInterface) shadowOf(a.webView).getJavascriptInterface("HtmlViewer");
    }

    /** The page opens a window that loads the given URL. */
    static WebView popup(MainActivity a, String url) {
        WebView.WebViewTransport transport = a.webView.new WebViewTransport();
        // The transport travels in a message for the main looper and afterwards holds the new
        // window's WebView; a window the app keeps out of the layout has no parent.
        shadowOf(a.webView).getWebChromeClient().onCreateWindow(a.webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().onPageStarted(window, url, null);
        TestApp.idle(100);
        return window;
    }

    @Test
    public void videoRequestShowsOnStatusLineAndItsTapStartsTheCast() throws IOException {
        MainActivity a = page(false);
        assertEquals("mp4", new String(body(request(a, base + "/v/clip.mp4"))));
        // The idle is long enough for the status-line update, and the body passed through
        // unchanged.
        TestApp.idle(3300);
        assertTrue(TestApp.screen(a).contains("Video found: " + base + "/v/clip.mp4"));
        client(a).onPageFinished(a.webView, base + "/page.html"); // the shadow's title is the page URL
        assertTrue(TestApp.screen(a).contains("Video found: " + a.webView.getTitle()));
        a.findViewById(R.id.video_info_text).performClick();
        // No TV has connected, so tapping the status line opens the connect dialog.
        assertTrue(dialog().startsWith(a.getString(R.string.connect_title)));
    }

    @Test
    public void aRedirectToAnotherHostCarriesNoneOfTheRedirectingSitesCookies() {
        MainActivity a = page(false);
        CookieManager.getInstance().setCookie(base, "session=1");
        request(a, base + "/away");
        assertEquals(Arrays.asList("/away session=1", "/watch null"), cookies);
    }

    @Test
    public void aPlayerConfigRequestReportsTheStreamsItLists() {
        MainActivity a = page(false);
        // The JSON's files list yields the hd.mp4 URL, which is what the status line reports.
        request(a, base + "/vimeo.com/video/1/config?h=1");
        TestApp.idle(3600);
        assertTrue(TestApp.screen(a).contains("Video found: " + base + "/v/hd.mp4"));
    }

    @Test
    public void playlistsByTypeOrContentDashAndRedirectTargetsAreListedBehindTheCountLabel() {
        MainActivity a = page(false);
        // These are found four ways: an .m3u8 path, an octet-stream body starting with #EXTM3U, a
        // DASH manifest, and the target of the /go redirect.
        for (String path : new String[] {"/live/index.m3u8", "/feed", "/dash/show.mpd", "/go"}) {
            request(a, base + path);
        }
        TestApp.idle(4500);
        View count = a.findViewById(R.id.video_count_text);
        assertEquals(View.VISIBLE, count.getVisibility());
        count.performClick();
        ListAdapter list = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        Set<Object> rows = new HashSet<>();
        // Row 0 is skipped, and a set is compared so the order of the other rows does not matter.
        for (int i = 1; i < list.getCount(); i++) {
            rows.add(list.getItem(i));
        }
        assertEquals(new HashSet<>(Arrays.asList(base + "/live/index.m3u8", base + "/feed", base + "/dash/show.mpd",
                base + "/watch")), rows);
    }

    @Test
    public void pageScriptReportsVideosFramesAndPlayingMedia() {
        MainActivity a = page(false);
        // the second address only extends the first, so it replaces that row
        bridge(a).videos(new String[] {base + "/v/a.mp4", base + "/v/a.mp4?start=5"}, base + "/page.html", "k=v");
        TestApp.idle(100);
        assertTrue(TestApp.screen(a).contains("Video found: " + base + "/v/a.mp4"));
        assertEquals(View.GONE, a.findViewById(R.id.video_count_text).getVisibility());

        bridge(a).iframes(new String[] {"https://player.example/embed/7", "https://ads.example.net/banner"});
        TestApp.idle(100);
        View suggestions = a.findViewById(R.id.suggestions_button);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        suggestions.performClick();
        // Of the two frame addresses, the suggestion loads the player one.
        assertEquals("https://player.example/embed/7", loaded(a));

        ((MainActivity.FullscreenChromeClient) shadowOf(a.webView).getWebChromeClient())
                .onShowCustomView(new FrameLayout(a), () -> { });
        // In fullscreen a mediaSrc report opens the media dialog, and its neutral button loads the
        // video in the browser.
        bridge(a).mediaSrc(base + "/v/b.mp4");
        TestApp.idle(100);
        AlertDialog media = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(media).getMessage().toString().contains(base + "/v/b.mp4"));
        tap(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(base + "/v/b.mp4", loaded(a));
    }

    @Test
    public void blockerOnAnswersBlockedHostsEmptyAndNoticesBlockedWindowsAndRedirects() throws IOException {
        MainActivity a = page(true);
        // A blocked host gets an empty response instead of null, so nothing from it loads.
        assertEquals(0, body(request(a, "http://ads.example.com/banner.js")).length);
        String asset = new String(ByteStreams.toByteArray(a.getAssets().open("adblock.js")));
        // With the blocker on, pages are served with the adblock.js asset, its flag switched to
        // true, in a script placed straight after <head> and ahead of the page's own script.
        assertEquals("<html><head><script>" + asset.replace("var myYtAdblockerEnabled = false", "var myYtAdblockerEnabled = true")
                + "\n</script><script>go()</script></head></html>", new String(body(request(a, base + "/page.html"))));
        // The popup to a blocked host is never attached, and a snackbar says so.
        assertNull(popup(a, "http://www.popups.example.com/win").getParent());
        assertTrue(TestApp.screen(a).contains(a.getString(R.string.snackbar_popup_blocked)));
        assertTrue(client(a).shouldOverrideUrlLoading(a.webView, "http://x.adserver.example.net/landing"));
        TestApp.idle(100);
        assertTrue(TestApp.screen(a).contains(a.getString(R.string.main_notification_ad_block_detect_message)));
    }

    @Test
    public void blockerOffLetsAdsThroughAndItsNoticesOfferTheUpgrade() {
        MainActivity a = page(false);
        assertNull(request(a, "http://ads.example.com/banner.js"));
        assertNotNull(popup(a, "https://accounts.google.com/login").getParent());
        // Other popups ask first through the new-window dialog, while the Google login window
        // above is attached directly.
        popup(a, "https://other.example/win");
        assertTrue(dialog().startsWith(a.getString(R.string.dialog_new_window_title)));
        client(a).shouldOverrideUrlLoading(a.webView, "http://banners.example.org/landing");
        TestApp.idle(100);
        assertTrue(TestApp.screen(a).contains(a.getString(R.string.main_notification_ad_detected_message)));
        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(dialog().contains(a.getString(R.string.dialog_remove_ads_message)));
    }

    @Test
    public void crossSiteRefreshAsksFirstAndStayingBlocksTheSite() throws IOException {
        MainActivity a = page(true);
        request(a, "http://ads.example.com/");
        request(a, "http://tracker.example.net/");
        // A refresh to another host is answered with a "Redirect Blocked" page and a dialog.
        assertTrue(new String(body(request(a, base + "/refresh.html"))).contains("Redirect Blocked"));
        TestApp.idle(100);
        assertEquals(a.getString(R.string.redirect_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The negative button stays on the page and adds the refresh target's host to the blocked
        // hosts.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(base + "/page.html", MainActivity.urlInput.getText().toString());
        // the site joins the blocked hosts, which shouldBlock binary-searches
        List<String> hosts = new ArrayList<String>(BlocklistManager.blockedHosts);
        assertTrue(hosts.contains("aaa.example"));
        Collections.sort(hosts);
        assertEquals(hosts, BlocklistManager.blockedHosts);
    }

    @Test
    public void whatCountsAsVideoAndWhichHostsAreBlocked() {
        MainActivity a = page(false);
        // Matching ignores case and the query, and an HLS content type counts without any
        // extension.
        assertTrue(a.isVideoResource("https://c.example/a.MP4?x=1", null));
        assertTrue(a.isVideoResource("https://c.example/play", "application/x-mpegURL"));
        for (String url : new String[] {"https://c.example/a.mp4.jpg", "https://c.example/embed/a.mp4",
            "https://c.example/vp9/a.mp4", "https://redirector.c.example/videoplayback"}) {
            // Each of these is rejected despite its .mp4 or video-like look: an image named with
            // .mp4 inside, an embed page, a vp9 path and a videoplayback redirector host.
            assertFalse(url, a.isVideoResource(url, "text/html"));
        }
        assertTrue(a.adBlocker.shouldBlock("https://www.ads.example.com/a.js"));
        assertTrue(a.adBlocker.shouldBlock("https://cdn.tracker.example.net/p.gif"));
        // Hosts match only at label boundaries, so subdomains of listed hosts are blocked while
        // bads.example.com is not; an unparsable URL is not blocked.
        assertFalse(a.adBlocker.shouldBlock("https://bads.example.com/"));
        assertFalse(a.adBlocker.shouldBlock("not a url"));
    }

    @Test
    public void failedRulesDownloadKeepsTheBundledRules() throws InterruptedException {
        MainActivity a = page(false);
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch lost = new CountDownLatch(1);
        // The cut body signals the first read, waits up to five seconds for the test, and then
        // fails as a lost connection.
        ResponseBody cut = ResponseBody.create(Okio.buffer(Okio.source(new InputStream() {
            public int read() throws IOException {
                reading.countDown();
                try {
                    lost.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                throw new IOException("connection lost");
            }
        })), null, -1);
        OkHttpClient client = MainActivity.httpClient;
        // Each request of the swapped client goes to /feed and has its body replaced by the cut
        // stream.
        MainActivity.httpClient = client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(base + "/feed").build()).newBuilder().body(cut).build()).build();
        // Robolectric's Toast.makeText refuses the manager's null text
        BlocklistManager.setStatusToast(Toast.makeText(a, "", Toast.LENGTH_SHORT));
        try {
            BlocklistManager.updateBlocklist(a);
            // pages keep being checked against the rules while the download is read
            assertTrue(reading.await(5, TimeUnit.SECONDS));
            // While the download stalls, the bundled rules still match a subdomain of
            // popups.example.com.
            assertTrue(a.adBlocker.shouldBlock("https://during.popups.example.com/"));
            lost.countDown();
            for (int i = 0; i < 50 && !a.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()); i++) {
                TestApp.idle(100);
            }
        } finally {
            // The static client is restored even when an assertion fails, so later tests download
            // normally.
            MainActivity.httpClient = client;
        }
        // After the failed download the bundled rules are still in force.
        assertTrue(a.adBlocker.shouldBlock("https://fresh.popups.example.com/"));
    }

    @Test
    public void aHostCheckedWhileTheRulesLoadIsMatchedOnceTheyAre() {
        MainActivity a = page(false);
        BlocklistManager.setRulesLoaded(false);
        // A host checked before the rules load is not blocked, and that answer is not kept: once
        // the flag is set, the same host matches.
        assertFalse(a.adBlocker.shouldBlock("https://early.popups.example.com/"));
        BlocklistManager.setRulesLoaded(true);
        assertTrue(a.adBlocker.shouldBlock("https://early.popups.example.com/"));
    }

    @Test
    public void addressLookupsFinishingTogetherAreAllKept() {
        page(false);
        List<String> hosts = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            hosts.add("10.9." + (i / 200) + "." + (i % 200));
            BlocklistManager.checkHostIp(hosts.get(i));
        }
        for (int i = 0; i < 50 && BlocklistManager.resolvedHosts.size() < hosts.size(); i++) {
            TestApp.idle(100);
        }
        List<String> resolved = new ArrayList<String>(BlocklistManager.resolvedHosts);
        assertTrue(resolved.containsAll(hosts));
        Collections.sort(resolved);
        // Every address must be kept and the list must stay sorted, however the lookups
        // interleave.
        assertEquals(resolved, BlocklistManager.resolvedHosts);
    }
}

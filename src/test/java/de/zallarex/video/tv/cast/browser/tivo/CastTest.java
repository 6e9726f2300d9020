/*
 * Drives MainActivity under Robolectric as if a TV were polling it. The test fetches the app's
 * feed over plain HTTP and then lets the main looper run, so the app reacts to each poll. A page
 * reports a video through the chrome client and the HtmlViewer bridge, and the user confirms it in
 * the media dialog. The next poll's command, link, title and description then show what was cast.
 * One upstream HttpServer stands in for the video hosts; it records what each request carried and
 * can be held back by a latch.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.netstatus.NetworkStatus;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Casting a found video: the TV (an HTTP client here) gets it from the app's feed. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * Four variants: a relative URI, a root-relative one, an absolute one whose %d serve fills
     * with the upstream port, and a 1920x1080 entry with no URI line, which the quality test
     * expects to be missing from the three listed rows.
     */
    static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\nhi/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n/hls/lo.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=960x540\nhttp://127.0.0.1:%d/hls/mid.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080";
    HttpServer upstream;
    /**
     * One line per upstream request, "URI User-Agent Range Authorization", with "null" for an
     * absent header; it is filled on the server's thread, hence the lock.
     */
    final List<String> upstreamSaw = new ArrayList<>();
    /**
     * A count of zero lets every handler answer at once; a test swaps in a count-one latch to
     * stall responses until it counts down, and each handler waits five seconds at most.
     */
    CountDownLatch hold = new CountDownLatch(0);

    @After
    public void tearDown() {
        if (upstream != null) {
            upstream.stop(0);
        }
        // Tests force the Play services result through this static flag; clearing it keeps the
        // next test from inheriting that result.
        ReflectionHelpers.setStaticField(NetworkStatus.class, "playServicesChecked", false);
    }

    /** The phone is on a network whose address is 127.0.0.1, so TV, proxy and test servers meet here. */
    static void onNetwork(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties lp = new LinkProperties();
        if (up) {
            lp.addLinkAddress(new LinkAddress("127.0.0.1/8"));
        }
        // With up false the active network gets null link properties, so the app sees no address.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), up ? lp : null);
    }

    static String get(String url, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Headers come as name, value pairs, so their count must be even.
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        // A status of 400 or above is read from the error stream, so a 404 page comes back as text
        // instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** One poll of the TV, reporting its state in the query; the app's main looper then runs. */
    static String tv(String query) throws Exception {
        // The query reports the TV's playback state, as in position=0&duration=0.
        String feed = get("http://127.0.0.1:49080/videoList.xml" + query);
        TestApp.idle(150);
        return feed;
    }

    static String tag(String feed, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(<!\\[CDATA\\[)?(.*?)(]]>)?</" + tag + ">").matcher(feed);
        return m.find() ? m.group(2) : null;
    }

    static MainActivity startWithTv() throws Exception {
        onNetwork(true);
        MainActivity a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        // The first poll makes a TV known; without it, casting stops at the "Connect to your TV"
        // dialog, as the first test shows.
        tv("?position=0&duration=0");
        return a;
    }

    /** The page's fullscreen video reports its source, and the user presses Cast in the media dialog. */
    static void castButton(MainActivity a, String url) {
        WebView web = ReflectionHelpers.getField(a, "webView");
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(a), (WebChromeClient.CustomViewCallback) () -> { });
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("HtmlViewer"), "mediaSrc",
                ClassParameter.from(String.class, url));
        TestApp.idle(200);
        AlertDialog media = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(media).getMessage().toString().contains(url));
        media.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the main looper is drained, not timed work, so a playlist fetch still in flight
        // leaves its spinner up for the caller to see.
        ShadowLooper.idleMainLooper();
    }

    static void castFromPage(MainActivity a, String url) {
        castButton(a, url);
        TestApp.idle(800);
    }

    int serve(String path, int status, String type, String body) throws Exception {
        if (upstream == null) {
            upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            upstream.start();
        }
        // HttpServer matches contexts by path prefix, so "/hls/" also answers /hls/master.m3u8 and
        // /hls/mid.m3u8.
        upstream.createContext(path, x -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            synchronized (upstreamSaw) {
                upstreamSaw.add(x.getRequestURI() + " " + x.getRequestHeaders().getFirst("User-Agent") + " "
                        + x.getRequestHeaders().getFirst("Range") + " " + x.getRequestHeaders().getFirst("Authorization"));
            }
            // The body is a format string filled with this server's port, so it must hold no other
            // % sequences.
            byte[] b = String.format(body, upstream.getAddress().getPort()).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Content-Type", type);
            x.sendResponseHeaders(status, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        return upstream.getAddress().getPort();
    }

    static boolean spinnerShowing(MainActivity a) {
        Dialog d = MainActivity.getProgressDialog(a);
        return d != null && d.isShowing();
    }

    static List<String> rows(AlertDialog d) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = d.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void mediaDialogOrStatusLineCastsTheVideoOnceATvPolls() throws Exception {
        onNetwork(true);
        MainActivity a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        castFromPage(a, "http://127.0.0.1:9/clip.mp4");
        assertEquals("Connect to your TV", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        // The first poll finds nothing queued; the status line then offers the pending video, and
        // tapping it queues PLAY.
        assertEquals("EMPTY", tag(tv(""), "command"));
        TextView status = a.findViewById(R.id.video_info_text);
        assertEquals("Cast http://127.0.0.1:9/clip.mp4", status.getText().toString());
        status.performClick();
        TestApp.idle(300);
        String feed = tv("");
        assertEquals("PLAY", tag(feed, "command"));
        assertEquals("http://127.0.0.1:9/clip.mp4", tag(feed, "link"));
        assertEquals(a.currentUrl2, tag(feed, "title"));
        assertTrue(a.currentUrl2.startsWith(a.getString(R.string.homepage_url_free)));
        assertEquals("Playing: http://127.0.0.1:9/clip.mp4", tag(feed, "description"));

        // With the casting paywall on, a rewarded ad comes first; none loads, so the cast goes on.
        a.paywallCasting = 1;
        castFromPage(a, "http://127.0.0.1:9/other.mp4");
        assertEquals("http://127.0.0.1:9/other.mp4", tag(tv(""), "link"));
        assertFalse(MainActivity.getLoadingDialog(a).isShowing());
    }

    @Test
    public void qualityDialogListsVariantsSortedAndCastsThePickedOne() throws Exception {
        int port = serve("/hls/", 200, "application/vnd.apple.mpegurl", MASTER);
        // The copy under /hls2/ gives the Play services pass its own master URL, but its absolute
        // mid.m3u8 variant still names /hls/, so both passes expect the same link.
        serve("/hls2/", 200, "application/vnd.apple.mpegurl", MASTER);
        MainActivity a = startWithTv();
        for (boolean playServices : new boolean[] {false, true}) {
            ReflectionHelpers.setStaticField(NetworkStatus.class, "playServicesChecked", true);
            ReflectionHelpers.setStaticField(NetworkStatus.class, "playServicesAvailable", playServices);
            castFromPage(a, "http://127.0.0.1:" + port + (playServices ? "/hls2" : "/hls") + "/master.m3u8");
            assertFalse(spinnerShowing(a));
            AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
                    List<String> rows = rows(quality);
            // The variant rows follow three leading rows when Play services are reported and two
            // when they are not, and they are ordered by bandwidth, so 800000 shows first as "0.8
            // Mbps".
            int first = playServices ? 3 : 2;
            assertEquals(first + 3, rows.size());
            assertEquals(List.of("640x360 (0.8 Mbps)", "960x540 (1.4 Mbps)", "1280x720 (2.5 Mbps)"),
                    rows.subList(first, first + 3));
            // first + 1 is the 960x540 row, the absolute /hls/mid.m3u8 entry of MASTER.
            shadowOf(quality).clickOnItem(first + 1);
            TestApp.idle(500);
            assertEquals("http://127.0.0.1:" + port + "/hls/mid.m3u8", tag(tv(""), "link"));
        }
    }

    @Test
    public void playlistsThatOfferNoChoiceCastTheUrlItself() throws Exception {
        // These are playlists that offer no quality choice: one with segments only, a 404, and a
        // video/mp2t body one byte over a million; the loop below adds a URL on port 9.
        int port = serve("/media.m3u8", 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:10,\nseg1.ts\n");
        serve("/gone.m3u8", 404, "text/plain", "gone");
        serve("/big.m3u8", 200, "video/mp2t", "x".repeat(1000001));
        serve("/slow/", 404, "text/plain", "gone");
        MainActivity a = startWithTv();
        for (String path : new String[] {"/media.m3u8", "/gone.m3u8", "/big.m3u8", "/refused.m3u8"}) {
            String url = "http://127.0.0.1:" + (path.equals("/refused.m3u8") ? 9 : port) + path;
            castFromPage(a, url);
            assertFalse(path, spinnerShowing(a));
            assertEquals(url, tag(tv(""), "link"));
        }

        // The phone loses its network while the playlist loads: no cast, and no spinner is left.
        hold = new CountDownLatch(1);
        // castButton skips castFromPage's wait, so the stalled fetch is still running and its
        // spinner is up.
        castButton(a, "http://127.0.0.1:" + port + "/slow/lost.m3u8");
        assertTrue(spinnerShowing(a));
        onNetwork(false);
        hold.countDown();
        TestApp.idle(500);
        assertFalse(spinnerShowing(a));
        onNetwork(true);
        // The feed still holds the last cast, the port-9 URL, so the fetch that lost its network
        // queued nothing.
        assertEquals("http://127.0.0.1:9/refused.m3u8", tag(tv(""), "link"));
    }

    @Test
    public void scanRowCastsThroughTheLocalProxyWhichForwardsQueryAndHeaders() throws Exception {
        int port = serve("/hls/", 200, "application/vnd.apple.mpegurl", MASTER);
        MainActivity a = startWithTv();
        ReflectionHelpers.setStaticField(NetworkStatus.class, "playServicesChecked", true);
        ReflectionHelpers.setStaticField(NetworkStatus.class, "playServicesAvailable", true);
        castFromPage(a, "http://127.0.0.1:" + port + "/hls/master.m3u8?token=abc");
        // With Play services reported, index 2 is the last of the three leading rows, the scan
        // row.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        TestApp.idle(500);

        String link = tag(tv(""), "link");
        Matcher m = Pattern.compile("(http://127.0.0.1:\\d+/dlnaproxy/127.0.0.1:" + port + ")/hls/master.m3u8\\?token=abc").matcher(link);
        assertTrue(link, m.matches());
        String proxy = m.group(1);
        // The TV's User-Agent and Range must reach upstream along with the query, and no
        // Authorization is added.
        String playlist = get(link, "User-Agent", "TestTV", "Range", "bytes=0-");
        assertTrue(upstreamSaw.contains("/hls/master.m3u8?token=abc TestTV bytes=0- null"));
        // In the returned playlist the absolute variant goes through the same proxy prefix, while
        // the relative URI stays as it was.
        assertTrue(playlist, playlist.contains("\n" + proxy + "/hls/mid.m3u8\n"));
        assertTrue(playlist.contains("\nhi/index.m3u8\n"));

        // The page's Authorization header, sent with a video of another host, goes only there.
        Map<String, String> pageHeaders = new HashMap<>();
        pageHeaders.put("Authorization", "Bearer page");
        a.handleResource("http://localhost:" + port + "/hls/clip.mp4", "video/mp4", false, pageHeaders, null);
        get(proxy + "/hls/mid.m3u8");
        assertTrue(upstreamSaw.get(upstreamSaw.size() - 1).matches("/hls/mid.m3u8 .* null"));
        get(proxy.replace("dlnaproxy/127.0.0.1", "dlnaproxy/localhost") + "/hls/mid.m3u8");
        assertTrue(upstreamSaw.get(upstreamSaw.size() - 1).endsWith(" Bearer page"));
    }
}

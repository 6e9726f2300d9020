/*
 * Casts a local file end to end. A content provider answers the file picker, and a background
 * thread polls the app's feed on port 49080 as a TV does. assertServed then follows the feed's
 * link to the app's /video server and compares the bytes it sends. startOnline, noTv and stop
 * reset MainActivity's statics and wait for the feed port to be free, which lets other test
 * classes reuse them for a clean start. setUp starts the app online and launches the polling
 * thread; tearDown stops the thread and clears the connection flags.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Casting a local file: the picker, the feed's PLAY item and the file served on /video. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileTest {
    /**
     * The same bytes serve as the provider's file, its reported size and the expected /video body,
     * so a mismatch anywhere shows up in assertServed.
     */
    static final byte[] CLIP = "\0\0\0\030ftypmp42 a short clip".getBytes();

    /** The picker's side: one file, with its name, size, type and bytes. */
    public static class Picked extends ContentProvider {
        /**
         * Static so a test can change the reported type before picking; setUp resets it to
         * video/mp4.
         */
        static String type;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return type; }
        /**
         * Every query ignores its arguments and returns one row, whose size equals CLIP.length.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {"clip.mp4", CLIP.length});
            return cursor;
        }
        /**
         * Each open writes a fresh temp file, so every read of the file starts at its first byte.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = File.createTempFile("clip", ".mp4");
                Files.write(file.toPath(), CLIP);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The authority matches the one registered in setUp, so this URI resolves to Picked.
     */
    static final Uri FILE = Uri.parse("content://picked.files/clip.mp4");
    MainActivity activity;
    Thread tv;

    /** The app on a network with an address, its statics as at a fresh process start. */
    static MainActivity startOnline(Intent intent) {
        // An activity left by an earlier start is stopped first, which frees port 49080 for the
        // new one.
        if (TestApp.last != null) {
            stop();
        }
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("127.0.0.1/8"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        noTv();
        MainActivity.deferIntentHandling = false;
        return TestApp.start(true, intent);
    }

    /** No TV connected, and no connection check running yet. */
    static void noTv() {
        ReflectionHelpers.setStaticField(MainActivity.class, "menuRefreshStarted", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "receiverConnected", false);
        MainActivity.castSessionActive = false;
    }

    /**
     * Polls the feed as a TV does, from another address: a local client could otherwise get
     * 49080 as its own port while the app is away and keep the app from listening again.
     */
    static String feed() throws Exception {
        try (Socket tv = new Socket("127.0.0.1", 49080, InetAddress.getByName("127.0.0.2"), 0)) {
            tv.setSoTimeout(5000);
            // Connection: close makes the server end the stream, so readAllBytes returns instead
            // of blocking until the 5 s timeout.
            tv.getOutputStream().write("GET /videoList.xml HTTP/1.1\r\nConnection: close\r\n\r\n".getBytes());
            String answer = new String(tv.getInputStream().readAllBytes(), "ISO-8859-1");
            // The headers are dropped up to the first blank line; without one, indexOf gives -1
            // and the body starts at index 3.
            return answer.substring(answer.indexOf("\r\n\r\n") + 4);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the activity starts, so every pick in the class resolves FILE to this
        // provider.
        Robolectric.setupContentProvider(Picked.class, "picked.files");
        Picked.type = "video/mp4";
        activity = startOnline(new Intent(Intent.ACTION_MAIN));
        // The TV polls every second, and the app's 6 s check counts it as connected.
        tv = new Thread(() -> {
            // Thread.interrupted clears the flag; an interrupt during sleep returns through the
            // catch below, and failed polls, such as while the port is closed, are swallowed and
            // retried.
            while (!Thread.interrupted()) {
                try {
                    feed();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception ignored) {
                }
            }
        });
        tv.start();
        // 6500 ms of idle outlasts the app's 6 s check, so the polling thread counts as a
        // connected TV.
        TestApp.idle(6500);
    }

    @After
    public void tearDown() throws InterruptedException {
        tv.interrupt();
        // Joining before noTv ensures the thread cannot poll after the connection flags are reset.
        tv.join();
        noTv();
    }

    /** Leaves the app as the user does (returning from no other screen), and waits until the feed's port is free. */
    static void stop() {
        TestApp.last.get().settingsRequested = false;
        TestApp.last.pause().stop();
        // Cleared so that a later startOnline does not stop this activity a second time.
        TestApp.last = null;
        awaitFeedPortFree();
    }

    static void awaitFeedPortFree() {
        // Up to 100 tries of 50 ms of idle, about 5 s in all; if the port stays busy, it returns
        // silently and the caller goes on.
        for (int i = 0; i < 100; i++) {
            try (ServerSocket free = new ServerSocket()) {
                // With reuse off, a port still held by a closing connection counts as busy.
                free.setReuseAddress(false);
                free.bind(new InetSocketAddress(49080));
                return;
            } catch (Exception e) {
                TestApp.idle(50);
            }
        }
    }

    /**
     * Picks the file as the user does: menu "open local file", the picker covers the app, answers,
     * and the app comes back.
     */
    void pick() {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(R.id.browse_media));
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The app asks for the file with request code 1, which receiveResult answers below.
        assertEquals(1, picker.requestCode);
        TestApp.last.pause().stop();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FILE));
        // The result arrives between stop and restart, the order Android uses when an activity
        // comes back from a picker.
        TestApp.last.restart().resume();
        TestApp.idle(1000);
    }

    @Test
    public void pickedFileIsCastAndServedOnVideo() throws Exception {
        pick();
        String feed = feed();
        // The feed is passed as the message, so a failed check prints it.
        assertTrue(feed, feed.contains("<command>PLAY</command>"));
        assertTrue(feed, feed.contains("<title><![CDATA[clip.mp4]]>"));
        assertServed(feed);
    }

    @Test
    public void fileIsServedAfterTheAppWasInTheBackground() throws Exception {
        TestApp.last.pause().stop();
        // The app must release the feed port while it is in the background; resuming then has to
        // bind it again.
        awaitFeedPortFree();
        TestApp.last.restart().resume();
        TestApp.idle(1000);
        pick();
        assertServed(feed());
    }

    @Test
    public void videoFileSharedByAnotherAppIsCast() throws Exception {
        TestApp.last.newIntent(new Intent(Intent.ACTION_VIEW, FILE));
        // 5500 ms of idle gives the app time to handle the shared file before the feed is polled.
        TestApp.idle(5500);
        assertServed(feed());
    }

    /** The feed's link is the app's own /video server, which sends the file's bytes. */
    static void assertServed(String feed) throws Exception {
        Matcher link = Pattern.compile("<link><!\\[CDATA\\[(http://127\\.0\\.0\\.1:(\\d+)/video\\?\\d+)]]>").matcher(feed);
        assertTrue(feed, link.find());
        // The file comes from a server separate from the feed, so its port must differ from 49080.
        assertNotEquals("49080", link.group(2));
        HttpURLConnection video = (HttpURLConnection) new URL(link.group(1)).openConnection();
        assertEquals(200, video.getResponseCode());
        assertEquals("video/*", video.getContentType());
        assertEquals(CLIP.length, video.getContentLength());
        try (InputStream in = video.getInputStream()) {
            assertArrayEquals(CLIP, in.readAllBytes());
        }
    }

    @Test
    public void unknownTypeAndUnsupportedCodecShowTheirDialogs() throws Exception {
        Picked.type = "text/plain";
        pick();
        assertTrue(shown(R.string.cast_file_type_unknown_title));
        // A file of unknown type does not produce a PLAY item in the feed.
        assertFalse(feed().contains("PLAY"));

        Picked.type = "video/x-matroska";
        MediaFormat hevc = MediaFormat.createVideoFormat("video/hevc", 640, 360);
        // Gives the extractor an HEVC track for FILE, so the app sees a codec it rejects.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, FILE, null), hevc, CLIP);
        pick();
        assertTrue(shown(R.string.video_mime_not_supported));
    }

    /** Whether a dialog with this title was shown. */
    static boolean shown(int title) {
        // All shown dialogs are scanned, not only the latest, so a dialog that a later one covered
        // still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle().toString()
                    .equals(RuntimeEnvironment.getApplication().getString(title))) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Checks that the playbar and the TV's polls drive each other. A clip is cast from a page, and
 * each poll made through CastTest.tv sends a status query and returns one pending command. Each
 * poll also updates the playbar's times, its play or pause button and the connected menu item.
 * Each press is read back by the next poll before the next press, and the keep-awake service runs
 * from the cast until stop.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static de.zallarex.video.tv.cast.browser.tivo.CastTest.castFromPage;
import static de.zallarex.video.tv.cast.browser.tivo.CastTest.tag;
import static de.zallarex.video.tv.cast.browser.tivo.CastTest.tv;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.util.KeepAwakeService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The playbar drives the TV through the feed, and the TV's polls drive the playbar. */
@RunWith(RobolectricTestRunner.class)
public class TvControlTest {
    static final String CLIP = "http://127.0.0.1:9/clip.mp4";

    /** A user with the playbar switched on casts a clip; the TV polls once. */
    static MainActivity casting(String status) throws Exception {
        // The preference is written before TestApp.start builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("playbarEnabled", true).commit();
        CastTest.onNetwork(true);
        MainActivity a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        // A poll before anything is cast; only the poll after castFromPage is expected to carry
        // PLAY.
        tv(status);
        castFromPage(a, CLIP);
        assertEquals("PLAY", tag(tv(status), "command"));
        return a;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Prepares the menu directly, so visibility reflects the current state rather than the last
     * time the menu was prepared.
     */
    static boolean menuShows(MainActivity a, int id) {
        Menu menu = shadowOf(a).getOptionsMenu();
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    @Test
    public void tvPollsShowOnPlaybarAndMenuUntilTheTvStops() throws Exception {
        MainActivity a = casting("?position=41&duration=100&paused=true");
        assertEquals(View.VISIBLE, a.findViewById(R.id.playbar_layout).getVisibility());
        assertEquals("0:42", text(a, R.id.playbar_position));
        // A duration of 100 s is shown as m:ss, here 1:40.
        assertEquals("1:40", text(a, R.id.playbar_duration));
        assertEquals(View.VISIBLE, a.findViewById(R.id.playbar_play).getVisibility());
        assertTrue(menuShows(a, R.id.receiver_connected));

        tv("?position=3725&duration=7200&paused=false");
        // 3725 s is 1 h 2 min 5 s. Only 1:02:0 is compared, so a few seconds of change since the
        // poll still pass.
        assertTrue(text(a, R.id.playbar_position).startsWith("1:02:0"));
        // From one hour up an hour field appears: 7200 s is shown as 2:00:00.
        assertEquals("2:00:00", text(a, R.id.playbar_duration));
        assertEquals(View.VISIBLE, a.findViewById(R.id.playbar_pause).getVisibility());

        // Twelve seconds without a poll. After that the TV counts as gone: the menu switches to
        // not-connected and the playbar hides.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertTrue(menuShows(a, R.id.receiver_not_connected));
        assertFalse(menuShows(a, R.id.receiver_connected));
        assertEquals(View.GONE, a.findViewById(R.id.playbar_layout).getVisibility());
    }

    @Test
    public void playbarPressesReachTheFeedOneAtATime() throws Exception {
        MainActivity a = casting("?position=41&duration=100&paused=false");
        a.findViewById(R.id.playbar_pause).performClick();
        assertEquals("PAUSE", tag(tv("?position=41&duration=100&paused=true"), "command"));
        a.findViewById(R.id.playbar_play).performClick();
        // Pressed before the poll that returns PLAY; each poll returns a single command.
        a.findViewById(R.id.playbar_forward).performClick();
        assertEquals("PLAY", tag(tv("?position=41&duration=100&paused=false"), "command"));
        a.findViewById(R.id.playbar_forward).performClick();
        assertEquals("SEEK-62000", tag(tv("?position=41&duration=100"), "command"));
        a.findViewById(R.id.playbar_rewind).performClick();
        assertEquals("SEEK-22000", tag(tv("?position=41&duration=100"), "command"));

        // The drag is replayed by hand through the bar's own listener: start, a user change to 25,
        // then stop.
        SeekBar bar = a.findViewById(R.id.playbar_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(25);
        drag.onProgressChanged(bar, 25, true);
        // The label follows the drag before any seek is sent.
        assertEquals("0:25", text(a, R.id.playbar_position));
        drag.onStopTrackingTouch(bar);
        // Seeks are in milliseconds: 25 on the bar becomes SEEK-25000, sent on release.
        assertEquals("SEEK-25000", tag(tv("?position=25&duration=100"), "command"));

        a.findViewById(R.id.playbar_stop).performClick();
        // An empty status query still returns the pending STOP.
        assertEquals("STOP", tag(tv(""), "command"));
    }

    @Test
    public void keepAwakeServiceRunsFromCastToStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity a = casting("?position=1&duration=100");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAwakeService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built and started here, with no
        // flags and start id 1.
        ServiceController<KeepAwakeService> service = Robolectric.buildService(KeepAwakeService.class, started).create().startCommand(0, 1);
        Notification note = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(a.getString(R.string.KeepAwakeNotificationTitle), shadowOf(note).getContentTitle().toString());
        assertTrue(MainActivity.keepAwakeStarted);

        a.findViewById(R.id.playbar_stop).performClick();
        assertEquals(KeepAwakeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(MainActivity.keepAwakeStarted);
        // Destroys the service built here, since the stop was only recorded.
        service.destroy();
    }
}

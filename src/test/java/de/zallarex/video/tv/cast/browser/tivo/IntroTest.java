/*
 * Drives MainActivity through the intro pages, the rating page and the rating dialogs under
 * Robolectric. Each step is checked through view visibility, started intents, the latest dialog
 * and the default shared preferences. The helpers share the activity field a, so a test must
 * assign it through TestApp.start before tapping. Each click is followed by TestApp.idle so that
 * posted work runs before the next assertion. Some tests seed preference keys before tapping,
 * which selects the branch the app takes.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.*;
import android.preference.PreferenceManager;
import android.view.View;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The intro pages, the rating page and the rating dialogs. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * One Application backs the preferences and the shadows used below, so a value a test writes
     * here is the one the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Assigned by each test through TestApp.start; every helper dereferences it, so calling one
     * first throws NullPointerException.
     */
    private MainActivity a;

    private void tap(int id) {
        a.findViewById(id).performClick();
        // Idling 50 ms lets handler work posted by the click run before the test checks the next
        // page.
        TestApp.idle(50);
    }

    private boolean shown(int id) {
        // isShown also needs every ancestor visible, so a page inside a hidden intro_layout counts
        // as not shown.
        return a.findViewById(id).isShown();
    }

    private AlertDialog dialog() {
        // Only the most recent dialog is seen, and the cast throws if it is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String title() {
        // String.valueOf turns a null title into "null", so a missing title fails an assertEquals
        // instead of throwing.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // 100 ms of idle lets the dialog that follows a button appear before the next title check.
        TestApp.idle(100);
    }

    @Test
    public void phoneIntroLeadsPageByPageToTheBrowser() {
        // false leaves the intro undone, so the activity opens on intro page one.
        a = TestApp.start(false, new Intent(Intent.ACTION_MAIN));
        // The remote-config listener stored the in-app defaults.
        assertEquals(0L, prefs.getLong("paywallCasting", 9L));
        // The default 9 matches neither stored value, so these assertions fail when the keys were
        // not written.
        assertEquals(-1L, prefs.getLong("introRating", 9L));
        assertTrue(shown(R.id.intro1_page));
        tap(R.id.intro1_next);
        tap(R.id.intro2_upgrade);
        // The upgrade button starts the store screen; only the suffix of its class name is
        // compared.
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(".iab.IABStoreActivity"));
        tap(R.id.intro2_next);
        assertTrue(shown(R.id.intro3_page));
        tap(R.id.intro3_permission);
        // The first tap only requests the permission; the intro stays on page three.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Once granted, the same button leads on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The test delivers the permission result itself; the grant value 0 equals
        // PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(31, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {0});
        assertTrue(TestApp.screen(a).contains(a.getString(R.string.intro_notifications_on)));
        tap(R.id.intro3_permission);
        assertTrue(shown(R.id.intro4_page));
        tap(R.id.intro4_next);
        // On a phone, page five offers an upgrade; the TV test below expects it hidden.
        assertTrue(shown(R.id.intro5_upgrade));
        tap(R.id.intro5_next);
        assertFalse(shown(R.id.intro_layout));
        assertTrue(prefs.getBoolean("showIntroDone", false));
        // The browser is checked through the screen text, where the homepage URL follows a "[web]
        // " marker.
        assertTrue(TestApp.screen(a).contains("[web] " + a.buildHomepageUrl()));
    }

    @Test
    public void tvIntroGoesFromPageOneToTheLastPageWithoutUpgrade() {
        // The leanback feature makes the device a TV, and with the permission already granted, one
        // tap on page one reaches page five.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a = TestApp.start(false, new Intent(Intent.ACTION_MAIN));
        tap(R.id.intro1_next);
        assertTrue(shown(R.id.intro5_page));
        assertFalse(shown(R.id.intro5_upgrade));
        tap(R.id.intro5_next);
        assertFalse(shown(R.id.intro_layout));
        assertTrue(prefs.getBoolean("showIntroDone", false));
    }

    @Test
    public void ratingPageEndsTheIntroWhenTheConfigSaysSo() {
        a = TestApp.start(false, new Intent(Intent.ACTION_MAIN));
        // As a remote config answering intro_rating 1 stores it (the stand-in has defaults only).
        prefs.edit().putLong("introRating", 1L).commit();
        tap(R.id.intro1_next);
        tap(R.id.intro2_next);
        tap(R.id.intro5_next);
        assertTrue(shown(R.id.intro6_page));
        // The page's buttons wait for the review library's prompt.
        assertFalse(shown(R.id.intro6_rate));
        // 4100 ms of looper time covers the wait before the rate and close buttons appear.
        TestApp.idle(4100);
        tap(R.id.intro6_rate);
        Intent store = shadowOf(a).getNextStartedActivity();
        // Rating opens a store intent for the app's own package.
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // The default true lets this pass only if false was actually stored.
        assertFalse(prefs.getBoolean("ratingRemindLater", true));
        tap(R.id.intro6_close);
        assertFalse(shown(R.id.intro_layout));
        // Closing the rating page ends the intro the same way the last intro page does.
        assertTrue(prefs.getBoolean("showIntroDone", false));
        assertTrue(TestApp.screen(a).contains("[web] " + a.buildHomepageUrl()));
    }

    /** Gives the device an address, then the TV polls the feed once. */
    private void connectTv() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        // The address gives the device a network; the idle that follows lets the app react to the
        // change before the feed is fetched.
        link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        TestApp.idle(1000);
        // The fetch runs on its own thread, so the test thread can keep idling the looper while
        // the request is in flight.
        new Thread(() -> {
            try {
                new URL("http://127.0.0.1:49080/videoList.xml").openStream().close();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
    }

    @Test
    public void ratingPageFollowsTheFirstTvConnection() {
        // true marks the intro as done, so only the rating page can appear.
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        prefs.edit().putLong("introRating", 0L).commit();
        connectTv();
        TestApp.idle(1000);
        assertTrue(shown(R.id.intro6_page));
        for (int page : new int[] {R.id.intro1_page, R.id.intro2_page, R.id.intro3_page, R.id.intro4_page, R.id.intro5_page}) {
            // GONE rather than merely hidden: the rating page is shown on its own, with no intro
            // page behind it.
            assertEquals(View.GONE, a.findViewById(page).getVisibility());
        }
        assertTrue(prefs.getBoolean("ratingShownAfterFistConnect", false));
    }

    private void cast(int n) {
        // n keeps each cast's URL distinct, and the idle lets the dialogs the cast triggers
        // appear.
        MainActivity.castMedia(a, "http://127.0.0.1:9/video" + n + ".mp4", false, false);
        TestApp.idle(1000);
    }

    @Test
    public void ratingDialogsFollowCastsAndUseCount() {
        // Seeded before TestApp.start so that the starting activity reads this count.
        prefs.edit().putInt("usesCount", 8).commit();
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        connectTv();
        // 6500 ms outlasts the app's 6 s connection check, so the TV counts as connected before
        // the first cast.
        TestApp.idle(6500);
        // First cast of the ninth use: the sponsor offer, declined, leads to the rating dialog.
        cast(1);
        assertEquals(a.getString(R.string.sponsor_title), title());
        press(BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.rating_title), title());
        press(BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.rating2_title), title());
        press(BUTTON_POSITIVE);
        // The started intent wraps the mail intent in EXTRA_INTENT, the way a chooser does.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Rating"));
        cast(2);
        // The second cast's dialog is dismissed with its neutral button.
        press(BUTTON_NEUTRAL);
        // The third cast asks the review library, which has no store here: the own dialog follows.
        cast(3);
        assertEquals(a.getString(R.string.rating_title), title());
        press(BUTTON_POSITIVE);
        // Two positive answers in a row lead from the rating dialog to a store link for the app's
        // package.
        press(BUTTON_POSITIVE);
        assertEquals("amzn://apps/android?p=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(prefs.getBoolean("ratingRemindLater", true));
        // Once rated, declining the sponsor offer shows nothing more.
        cast(4);
        AlertDialog sponsor = dialog();
        press(BUTTON_NEGATIVE);
        // The latest dialog is still the sponsor offer, so declining it opened nothing new.
        assertSame(sponsor, dialog());
    }
}

/*
 * Checks what a start shows: the intro on a first start, and otherwise the homepage in both the
 * WebView and the address bar. It also checks that the playbar's seek row appears only when the
 * playbar purchase is stored, and the strings of a menu item and of the exit dialog. Each test
 * starts MainActivity through TestApp.start, whose flag decides whether the intro counts as done.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsTheIntro() {
        MainActivity activity = TestApp.start(false, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_layout).getVisibility());
        assertTrue(TestApp.screen(activity).contains(activity.getString(R.string.intro_continue)));
    }

    @Test
    public void laterStartShowsTheHomepage() {
        MainActivity activity = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, activity.findViewById(R.id.intro_layout).getVisibility());
        WebView webView = activity.webView;
        String home = activity.getString(R.string.homepage_url_free);
        // The loaded URL carries "&v=1.0" after the free homepage, while the address bar only
        // needs to start with the homepage.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(home + "&v=1.0"));
        assertTrue(((android.widget.EditText) activity.findViewById(R.id.address_bar)).getText().toString().startsWith(home));
    }

    @Test
    public void thePlaybarsSeekRowIsForItsBuyersOnly() {
        MainActivity free = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, free.findViewById(R.id.playbar_time).getVisibility());
        // The purchase flag is stored, then a second start reads it; the first activity is not
        // checked again.
        PreferenceManager.getDefaultSharedPreferences(free).edit().putBoolean("iabPurchasedPlaybar", true).commit();
        MainActivity bought = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, bought.findViewById(R.id.playbar_time).getVisibility());
    }

    @Test
    public void menuItemAndExitDialogShowTheirStrings() {
        MainActivity activity = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(activity.getString(R.string.menu_about), menu.findItem(R.id.about).getTitle().toString());
        // Back on the homepage opens the exit dialog, whose positive button offers to go to the
        // background.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_exit), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_exit_text), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_exit_background), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}

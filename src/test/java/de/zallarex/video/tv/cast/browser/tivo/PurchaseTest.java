/*
 * Checks how MainActivity reacts to billing results fed straight into onPurchasesResult, and how
 * the store screen behaves when it has nothing to sell. start sets both shared fields, so each
 * test calls it first. result builds a purchase the way the billing client reports it, calls the
 * listener, then idles so that toasts, dialogs and views settle before the assertions. Premium
 * state is read both from the stored preference and from MainActivity.isPremium.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.Collections;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import de.zallarex.video.tv.cast.browser.tivo.iab.IABStoreActivity;


/** The store screen, and what billing results made here in the test do. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private MainActivity a;
    private SharedPreferences prefs;

    private void start(boolean introDone) {
        a = TestApp.start(introDone, new Intent(Intent.ACTION_MAIN));
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
    }

    /** A result as the billing client reports it, with one premium purchase in the given state (-1: none). */
    private void result(int code, int purchaseState) throws JSONException {
        // Purchase parses this JSON; the tests expect state 0 to unlock premium and state 4 to
        // show the pending dialog.
        String json = "{\"productId\":\"" + a.getString(R.string.premium_product_id) + "\",\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token\"}";
        // A negative state passes no purchase list at all, as with cancelled or failed results.
        a.onPurchasesResult(BillingResult.newBuilder().setResponseCode(code).build(),
                purchaseState < 0 ? null : Collections.singletonList(new Purchase(json, "signature")));
        TestApp.idle(300);
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    private boolean showsText(int text) {
        return TestApp.screen(a).contains(a.getString(text));
    }

    @Test
    public void upgradeItemOpensAStoreThatSellsNothing() {
        start(true);
        // The menu item is clicked by its raw resource id.
        shadowOf(a).clickMenuItem(0x7f0901b0);
        // The started intent is turned into a running store activity by hand, and the idle lets
        // its setup finish.
        IABStoreActivity store = Robolectric.buildActivity(IABStoreActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestApp.idle(500);
        assertTrue(TestApp.screen(store).contains(store.getString(R.string.store_unavailable)));
        // With nothing to sell, the list gets no adapter.
        assertNull(((ListView) store.findViewById(R.id.store_list)).getAdapter());
        assertFalse(prefs.getBoolean("iabPurchasedPremium", false));
        assertFalse(MainActivity.isPremium(a));
        assertTrue(shown(R.id.banner_container));
    }

    @Test
    public void cancelledThenBoughtDuringTheIntro() throws JSONException {
        start(false);
        // One tap leads to the intro's upgrade page, where a purchase result lands.
        a.findViewById(R.id.intro1_next).performClick();
        // Cancelled on the intro's upgrade page: the intro goes on and says so.
        result(BillingResponseCode.USER_CANCELED, -1);
        assertTrue(shown(R.id.intro3_page));
        assertTrue(showsText(R.string.purchase_cancelled));
        result(BillingResponseCode.OK, 0);
        assertTrue(MainActivity.isPremium(a));
        // A purchase sets premium and also turns on saving the homepage on exit.
        assertTrue(prefs.getBoolean("iabPurchasedPremium", false) && prefs.getBoolean("homepageSaveOnExitEnabled", false));
        assertFalse(shown(R.id.banner_container));
        assertTrue(showsText(R.string.purchase_success));
        // The intro drops its upgrade offers: page 4's upgrade button now leads on.
        assertEquals(View.GONE, a.findViewById(R.id.intro4_next).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.intro4_extra).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.intro5_upgrade).getVisibility());
        a.findViewById(R.id.intro4_upgrade).performClick();
        // No store screen is started, because the upgrade button now only moves the intro on.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shown(R.id.intro5_page));
    }

    @Test
    public void cancelledPendingFailedAndOwnedResults() throws JSONException {
        start(true);
        result(BillingResponseCode.USER_CANCELED, -1);
        assertEquals(a.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
        result(BillingResponseCode.OK, 4);
        assertEquals(a.getString(R.string.purchase_pending_title),
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        result(BillingResponseCode.SERVICE_UNAVAILABLE, -1);
        // SERVICE_UNAVAILABLE is 2 in the billing library, so the toast shows the raw code.
        assertEquals("Purchase - Billing Code 2", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("iabPurchasedPremium", false));
        assertFalse(MainActivity.isPremium(a));
        result(BillingResponseCode.ITEM_ALREADY_OWNED, -1);
        // An already owned item restores premium without a purchase list.
        assertTrue(prefs.getBoolean("iabPurchasedPremium", false));
        assertTrue(showsText(R.string.purchase_restored));
        assertFalse(shown(R.id.banner_container));
    }
}

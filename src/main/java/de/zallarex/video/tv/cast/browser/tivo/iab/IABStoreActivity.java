/*
 * Shows the store screen. On create it asks a new BillingHelper, bound to the running
 * MainActivity, for the premium product's details, and lists them only when the store answers OK
 * with at least one product. A tap on a row starts that product's purchase flow over this screen,
 * and the helper delivers the outcome to MainActivity rather than here. The helper's store
 * connection lasts as long as this screen and is closed in onDestroy.
 */
package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;
import de.zallarex.video.tv.cast.browser.tivo.R;

/**
 * The store screen that showUpgradeDialog opens. It lists the premium product with
 * SkuListAdapter and starts its purchase on tap; the outcome goes to MainActivity through the
 * BillingHelper. When the store cannot be reached, it says so and lists nothing.
 */
public class IABStoreActivity extends AppCompatActivity {

    /**
     * Stays null when MainActivity had no instance at create time, which onDestroy checks before
     * ending the connection.
     */
    private BillingHelper billingHelper;

    private TextView statusView;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        statusView = (TextView) findViewById(R.id.store_status);
        listView = (ListView) findViewById(R.id.store_list);

        // Purchase results are reported to MainActivity, so the store needs its instance.
        if (MainActivity.instance == null) {
            statusView.setText(R.string.store_unavailable);
            // Returning here leaves billingHelper null, so no store connection is opened for this
            // screen.
            return;
        }
        billingHelper = new BillingHelper(MainActivity.instance);
        billingHelper.querySkuDetails(new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skus) {
                // The view updates are posted to the UI thread, whatever thread the billing
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed connection arrives with a null list, and an OK answer can still
                        // carry no products; both cases show the unavailable text.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skus != null && !skus.isEmpty()) {
                            showProducts(skus);
                        } else {
                            statusView.setText(R.string.store_unavailable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists the products. Each thumbnail is the drawable named after the last part of its product
     * id (e.g. "aapremium").
     */
    private void showProducts(final List<SkuDetails> skus) {
        // itemKeys and thumbNames run in parallel with skus, so entry i of each belongs to
        // skus.get(i); ownedSkuIds holds at most the one premium id.
        ArrayList<String> itemKeys = new ArrayList<>();
        ArrayList<String> thumbNames = new ArrayList<>();
        ArrayList<String> ownedSkuIds = new ArrayList<>();
        for (SkuDetails sku : skus) {
            itemKeys.add(sku.getSku());
            // For an id "store.pro.max" lastIndexOf gives 9 and the name is "max"; an id with no
            // dot gives -1, so the whole id is kept.
            thumbNames.add(sku.getSku().substring(sku.getSku().lastIndexOf('.') + 1));
        }
        // Ownership comes from the stored iabPurchasedPremium flag, not from the store, and it can
        // only mark the same string resource that BillingHelper queries and verifies.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("iabPurchasedPremium", false)) {
            ownedSkuIds.add(getString(2131821188));
        }
        // The status line is hidden once products are listed, and a failed launch shows it again.
        statusView.setVisibility(View.GONE);
        listView.setAdapter(new SkuListAdapter(this, skus, ownedSkuIds, itemKeys, thumbNames, true, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes skus directly, in the order the adapter was given them.
                BillingResult result = billingHelper.launchPurchaseFlow(IABStoreActivity.this, skus.get(position));
                // Only the launch result is checked here; a non-OK code means the flow did not
                // open.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    statusView.setText(R.string.store_unavailable);
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingHelper is null when onCreate returned early.
        if (billingHelper != null) {
            billingHelper.endConnection();
        }
    }
}

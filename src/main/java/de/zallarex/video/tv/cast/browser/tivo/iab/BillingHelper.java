package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;

/**
 * Wraps the Play Billing client for MainActivity: connects to the store, restores and
 * acknowledges purchases and launches the purchase flow of the premium product (string
 * 0x7f110284). Results go to MainActivity.onPurchasesResult, and a purchase is reported only when
 * SignatureVerifier accepts its signature. Without a store the client never connects, so nothing
 * is reported and nothing unlocks.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    // The Base64 licence key of the app's Play listing. The code holds none, so it is empty and
    // SignatureVerifier refuses every purchase until the real key is written here.
    private static final String BASE64_PUBLIC_KEY = "";

    private final MainActivity activity;

    private final BillingClient billingClient;

    private boolean setupDone;

    private boolean restoredPurchases;

    public BillingHelper(MainActivity activity) {
        this.activity = activity;
        this.billingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * True once a verified purchase was restored; until then every restorePurchases call queries
     * the store again, so a purchase made from the store screen counts on the next resume.
     */
    public boolean hasRestoredPurchases() {
        return restoredPurchases;
    }

    /**
     * Connects to the store and restores the purchases once connected.
     */
    public void startSetup() {
        connect(null);
    }

    /**
     * Connects to the store and queries the premium product for the store screen. A failed
     * connection is passed to the listener with a null list.
     */
    public void querySkuDetails(SkuDetailsResponseListener listener) {
        connect(listener);
    }

    private void connect(final SkuDetailsResponseListener skuListener) {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                setupDone = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                Log.d("BillingHelper", "setup finished: code " + billingResult.getResponseCode());
                if (skuListener == null) {
                    if (setupDone) {
                        restorePurchases();
                    }
                } else if (setupDone) {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(Collections.singletonList(activity.getString(2131821188)))
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    billingClient.querySkuDetailsAsync(params, skuListener);
                } else {
                    skuListener.onSkuDetailsResponse(billingResult, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupDone = false;
            }
        });
    }

    public void restorePurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                List<Purchase> verified = verifiedPurchases(purchases);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !verified.isEmpty()) {
                    restoredPurchases = true;
                    activity.onPurchasesResult(billingResult, verified);
                }
            }
        });
    }

    /**
     * Starts the purchase flow over the given activity. The returned result tells whether the
     * flow could start; its outcome arrives in onPurchasesUpdated.
     */
    public BillingResult launchPurchaseFlow(Activity flowActivity, SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        return billingClient.launchBillingFlow(flowActivity, params);
    }

    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("BillingHelper", "acknowledge: code " + billingResult.getResponseCode());
            }
        });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            List<Purchase> verified = verifiedPurchases(purchases);
            if (verified.isEmpty()) {
                // A purchase that fails verification is reported as an error, not as a purchase.
                billingResult = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                        .setDebugMessage("signature verification failed")
                        .build();
                activity.onPurchasesResult(billingResult, null);
            } else {
                activity.onPurchasesResult(billingResult, verified);
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // onPurchasesResult unlocks on this code alone, so the owned purchase is queried and
            // verified instead.
            restorePurchases();
        } else {
            activity.onPurchasesResult(billingResult, null);
        }
    }

    /**
     * Keeps the purchases of the premium product whose signature checks out.
     */
    private List<Purchase> verifiedPurchases(List<Purchase> purchases) {
        List<Purchase> verified = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(activity.getString(2131821188))
                        && SignatureVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), BASE64_PUBLIC_KEY)) {
                    verified.add(purchase);
                }
            }
        }
        return verified;
    }
}

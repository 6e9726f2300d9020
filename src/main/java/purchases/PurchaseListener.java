package purchases;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Receives the purchases that the billing helper reports, both from a purchase flow and from a
 * restore query. The list holds com.android.billingclient.api.Purchase objects and may be null.
 */
public interface PurchaseListener {

    void onPurchasesResult(BillingResult billingResult, List list);
}

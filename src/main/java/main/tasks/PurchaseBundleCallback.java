package main.tasks;

import main.objects.BundlePurchaseResponse;

/**
 * Interface used for sending the purchase bundle data back to the caller activity.
 *
 */
public interface PurchaseBundleCallback {
    /**
     * Implemented by the caller to receive the purchase response.
     */
    public void onPurchasedBundle(BundlePurchaseResponse purchase);
}

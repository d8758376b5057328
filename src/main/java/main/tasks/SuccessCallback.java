/*
 * Declares a single callback that receives a BundleResponse when an operation completes.
 */
package main.tasks;

import main.objects.BundleResponse;

public interface SuccessCallback {
    public void onCompleted(BundleResponse bundleResponse);
}

/*
 * Callback that receives the list of bundle details when loading completes.
 */
package main.tasks;

import java.util.List;

import main.objects.BundleDetails;

public interface BundleDetailsCallback {
    void onCompleted(List<BundleDetails> detailsList);
}

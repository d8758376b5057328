/*
 * Fetches bundle details one request at a time for each list entry that is not a section header,
 * then hands the parsed results to a callback on the UI thread. The returned list follows the
 * order of the non-header items.
 */
package main.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;
import main.objects.BundleDetails;
import main.objects.BundleSection;
import main.objects.BundleSectionItem;
import main.objects.Item;

/**
 * Gets bundle details for every item that is not a section header.
 */
public class GetBundleDetailsTask extends AsyncTask<String, Void, List<BundleDetails>> {

	private final BundleDetailsCallback callback;

	private List<Item> items;

	public GetBundleDetailsTask(List<Item> items, BundleDetailsCallback callback) {
		this.items = items;
		this.callback = callback;
	}

	@Override
	protected List<BundleDetails> doInBackground(String... arg0) {
		String result = null;
		List<BundleDetails> bundleDetailsList = new ArrayList<BundleDetails>();
		try {

			for (int i = 0; i < items.size(); i++) {
				if (!(items.get(i) instanceof BundleSection)) {
					// Every non-header item must be a BundleSectionItem, otherwise this cast
					// throws ClassCastException, which the catch below does not handle.
					BundleSectionItem bundleSectionItem = ((BundleSectionItem) items.get(i));
					result = API.getBundleDetails(Settings.getRegistrationId(), Settings.getCLI(),
							String.valueOf(bundleSectionItem.getItem().getIdentifier()), CallingCardApplication.appVersion(),
							String.valueOf(bundleSectionItem.getItem().getActiveBundleId()));
					bundleDetailsList.add(BundleDetails.parseBundleDetails(result));
				}
			}

		} catch (TimeoutException e) {
			// A timeout ends the loop, so the callback gets only the details fetched before it;
			// for example, a timeout on the third item yields two entries.
			e.printStackTrace();
		}

		return bundleDetailsList;
	}

	@Override
	protected void onPostExecute(List<BundleDetails> bundleDetails) {
		if (callback != null)
			callback.onCompleted(bundleDetails);
	}
}

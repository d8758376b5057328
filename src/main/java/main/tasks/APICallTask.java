/*
 * Base for tasks that make one blocking API call off the main thread and then act on the JSON
 * reply. Subclasses supply doWork and handleResult. doInBackground turns a timeout or any other
 * throwable into null, and onPostExecute sends null or empty replies to handleError and all other
 * replies to handleResult.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.CallingCardApplication;
import main.R;
import main.activities.ActivationActivity;
import main.activities.CustomerSupportActivity;
import main.activities.UpgradeFlowActivity;

import org.json.JSONObject;

public abstract class APICallTask extends ProgressTask<Void, Void, JSONObject> {

	/**
	 * Read once when the task object is created, not when it runs.
	 */
	protected String handsetId = CallingCardApplication.getSavedHandsetId();


	public APICallTask(Activity activity) {
		super(activity);
	}

	@Override
	protected final JSONObject doInBackground(Void... params) {
		try {
			return doWork();
		} catch (TimeoutException ignore) {
		} catch (Throwable e) {
			Log.w("API Call", "Unexpected error", e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(JSONObject json) {
		try {
			if (json == null || json.length() == 0) {
                handleError();
            } else {
                handleResult(json);
            }
		} finally {
			// Runs the parent's post-execute step even when a handler throws.
			super.onPostExecute(json);
		}
	}

	protected abstract JSONObject doWork() throws TimeoutException;
	protected abstract void handleResult(JSONObject json);

    protected void handleError() {
        try {
            // From the upgrade flow, an error opens activation without finishing the current
            // screen; anywhere else, the customer-support screen opens with an error title and the
            // current activity is closed. Any exception raised here is swallowed.
            if (getActivity() != null && getActivity() instanceof UpgradeFlowActivity) {
                Intent intent = new Intent(getActivity(), ActivationActivity.class);
                getActivity().startActivity(intent);
            }
            else {
                getActivity().startActivity(
                        new CustomerSupportActivity.IntentBuilder(getActivity())
                                .withTitle(R.string.an_error_occurred)
                                .build());
                getActivity().finish();
            }
        } catch (Exception e) {}
    }
}

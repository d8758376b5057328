package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import main.R;

/**
 * An AsyncTask tied to an activity (which may be null) that shows progress while it runs: the
 * activity's own indicator when it is a ProgressListener, otherwise a progress dialog.
 */
public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final Activity activity;
	private ProgressDialog progressDialog;
	private boolean listenerStarted;

	public ProgressTask(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected void onPostExecute(Result result) {
		hideProgress();
	}

	@Override
	protected void onCancelled() {
		hideProgress();
	}

	protected void showProgress() {
		if (activity instanceof ProgressListener) {
			listenerStarted = true;
			((ProgressListener) activity).startProgress();
		} else if (activity != null && !activity.isFinishing()) {
			progressDialog = ProgressDialog.show(activity, activity.getString(R.string.in_progress), activity.getString(R.string.please_wait), true, false);
		}
	}

	/**
	 * Does nothing when no progress was shown.
	 */
	protected void hideProgress() {
		if (listenerStarted) {
			listenerStarted = false;
			((ProgressListener) activity).stopProgress();
		}
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException ignored) {
				// the activity's window is already gone
			}
			progressDialog = null;
		}
	}
}

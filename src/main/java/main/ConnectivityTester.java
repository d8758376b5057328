package main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import main.activities.BaseActivity;
import main.enums.ENetType;
import main.utils.NetworkHelper;

/**
 * Checks for a connected network behind a progress dialog. With one, the activity's
 * onNetworkAvailable() runs; without, the network-unavailable dialog offers a retry. Only one test
 * runs at a time, and cancel() stops it.
 */
public class ConnectivityTester extends AsyncTask<Void, Void, Boolean> {

	private static ConnectivityTester running;

	private final BaseActivity activity;

	public ConnectivityTester(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancels the running test, if any, and says whether there was one.
	 */
	public static boolean cancel() {
		if (running == null) {
			return false;
		}
		running.cancel(true);
		running = null;
		return true;
	}

	@Override
	protected void onPreExecute() {
		cancel();
		running = this;
		activity.showDialog(new ProgressDialogFragment());
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return NetworkHelper.getConnectionType(activity.getApplicationContext()).getType() != ENetType.NONE;
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		if (running == this) {
			running = null;
		}
		activity.dismissDialog();
		if (connected) {
			activity.onNetworkAvailable();
		} else {
			activity.showDialog(new NetworkUnavailableAlertDialog());
		}
	}

	public static class ProgressDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.connectivity_checking));
			dialog.setIndeterminate(true);
			setCancelable(false);
			return dialog;
		}
	}

	/**
	 * Tells that there is no network. Retry tests again when shown over a BaseActivity.
	 */
	public static class NetworkUnavailableAlertDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.connectivity_unavailable_title)
					.setMessage(R.string.connectivity_unavailable_message)
					.setNegativeButton(R.string.cancel, null);
			if (getActivity() instanceof BaseActivity) {
				final BaseActivity host = (BaseActivity) getActivity();
				builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ConnectivityTester(host).execute();
					}
				});
			}
			return builder.create();
		}
	}
}

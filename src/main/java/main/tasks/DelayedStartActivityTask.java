package main.tasks;

import android.app.Activity;
import android.content.Intent;

/**
 * Waits a moment on the current screen, then opens the given activity and closes the current one.
 */
public class DelayedStartActivityTask extends ProgressTask<Class<?>, Void, Class<?>> {

	private static final long DELAY_MILLISECONDS = 1500;

	public DelayedStartActivityTask(Activity activity) {
		super(activity);
	}

	@Override
	protected Class<?> doInBackground(Class<?>... params) {
		try {
			Thread.sleep(DELAY_MILLISECONDS);
		} catch (InterruptedException e) {
			// start at once
		}
		return params[0];
	}

	@Override
	protected void onPostExecute(Class<?> activityClass) {
		super.onPostExecute(activityClass);
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().startActivity(new Intent(getActivity(), activityClass));
			getActivity().finish();
		}
	}
}

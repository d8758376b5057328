/*
 * Sends a referral message to the numbers in friendsCSVCLI and tells the user how it went. doWork
 * calls the API with the stored CLI and registration id. handleResult shows a success box or, for
 * any other response code, an error box. The success box's OK button closes this activity and also
 * closes the multiple-number picker if an instance of it exists.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.SelectMultiplePhoneNumsActivity;
import main.utils.tracking.MasterTracker;

import org.json.JSONObject;

public class ReferFriendTask extends APICallTask {

	String message;
	String friendsCSVCLI;

	public ReferFriendTask(Activity activity, String message, String friendsCSVCLI) {
		super(activity);
		this.message = message;
		this.friendsCSVCLI = friendsCSVCLI;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.referFriend(Settings.getCLI(), friendsCSVCLI, message, Settings.getRegistrationId());
	}

	@Override
	protected void handleResult(JSONObject result) {
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			new MessageBox(getActivity()).withMessage(getActivity().getString(R.string.refer_success)).setPositiveButton(getActivity().getString(R.string.ok), new Runnable() {

				@Override
				public void run() {
					getActivity().finish();
					if (SelectMultiplePhoneNumsActivity.getInstance() != null)
						SelectMultiplePhoneNumsActivity.getInstance().finish();

				}
			}).show();
			// The success event is tracked when the box is shown, not when OK is pressed.
			MasterTracker.getInstance().eventReferFriendSuccess();
		} else {
			new MessageBox(getActivity()).withMessage(getActivity().getString(R.string.refer_error)).show();
		}
	}

}

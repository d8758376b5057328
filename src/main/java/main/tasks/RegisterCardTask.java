/*
 * Provides the shared base for card-registration tasks. The constructor marks the GCM id as saved
 * whenever one is stored. handleResult turns failure codes into UI. Codes 3 and 99 open the
 * customer support screen with the server's error text and code. Codes 4 and 5 show a message box.
 * Success and any other code do nothing, leaving the rest of the flow to subclasses that call
 * super.
 */
package main.tasks;

import android.app.Activity;

import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public abstract class RegisterCardTask extends APICallTask {

	public RegisterCardTask(Activity activity) {
		super(activity);
		if (Settings.getGCMRegistrationId() != null)
			Settings.setGCMIdSaved(true);
	}

	@Override
	protected void handleResult(JSONObject result) {
		CustomerSupportActivity.IntentBuilder ib;
		switch (APIResult.respCode(result)) {
		// An empty case, so that success falls through without any UI.
		case Constants.API_RESPONSE_CODE_SUCCESS:
			break;
		case 3:
			ib = new CustomerSupportActivity.IntentBuilder(getActivity());
			ib.withTitle(R.string.out_of_stock).withMessage(APIResult.errorMessage(result), R.string.out_of_stock_default_error_message).withErrorCode(APIResult.respCode(result));
			getActivity().startActivity(ib.build());
			break;
		case 4:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.incorrect_pin_message).show();
			break;
		case 5:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			break;
		case 99:
			ib = new CustomerSupportActivity.IntentBuilder(getActivity());
			ib.withTitle(R.string.unknown_failure).withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error).withErrorCode(APIResult.respCode(result));
			getActivity().startActivity(ib.build());
			break;
		}
	}
}

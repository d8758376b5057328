/*
 * Starts an outgoing call. doWork asks the server to start a PSTN or user-to-user call, and
 * handleResult dials the access number the server returns. Support and top-up calls skip the
 * server and get a made-up reply with code 199, which handleResult treats as an instruction to
 * dial the destination directly. Any other reply code records a cancelled paid call in recents and
 * shows the server's error message.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.PstnCallDetails;
import main.utils.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

public class DialTask extends APICallTask {

	private String destination = "";
	private CallFrom callFrom;
	private CallType callType;

	public DialTask(Activity activity, String destination, CallType callType, CallFrom callFrom) {
		super(activity);
		this.destination = destination;
		this.callType = callType;
		this.callFrom = callFrom;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {

		if (callFrom == CallFrom.SUPPORT
				|| callFrom == CallFrom.TOPUP) {
			// no call start request; make up a response with code 199
			// so the destination is dialled directly
			JSONObject json = new JSONObject();
			try {
				json.put("RespCode", 199);
			} catch (JSONException e) {}
			return json;
		}

		// PSTN destinations are normalised first and sent without the leading plus. Any other call
		// type goes to the user-to-user request with the destination as given.
		if (this.callType == CallType.PSTN) {
			PhoneNumber pn = ContactUtils.prepareNumber(getActivity(), destination);
			return API.callStart(Settings.getCLI(), Settings.getPAN(),
					Settings.getRegistrationId(),
					pn.getPhoneNumberWithoutPlus());

		} else { // user to user
			return API.callStartUserToUser(Settings.getCLI(),
					Settings.getPAN(), Settings.getRegistrationId(),
                    destination);
		}

	}

	@Override
	protected void handleResult(JSONObject json) {
		int code = APIResult.respCode(json);
		if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
			// set access number and call
			// at this point we have the access number
			String resolvedDDi = Settings.getResolvedDDIAccessNumber(APIResult
					.DDI(json));

			// The DDI from the reply is resolved through Settings, normalised, stored in the
			// contacts and then dialled in place of the destination.
			PhoneNumber pn = ContactUtils
					.prepareNumber(getActivity(), resolvedDDi);
            ContactUtils.ensureTescoContactPhoneNumber(getActivity(), pn.getPhoneNumber());
            makeCall(pn.getPhoneNumber());
			
		} else if (code == 199) {
			// dial the destination directly
            PhoneNumber pn = ContactUtils
                    .prepareNumber(getActivity(), destination);
            // Reached for the 199 reply that doWork builds for support and top-up calls; here the
            // destination itself is normalised and dialled.
            makeCall(pn.getPhoneNumber());
			
		} else {
			// write to recent calls table with cancelled status
			new CallingCardData(getActivity()).createRecentCall(
					System.currentTimeMillis(), destination,
					RecentCallType.PAID, Direction.OUTGOING,
                    RecentCallStatus.CANCELLED, "0");

			// show a messagebox to indicate call start failed plus error
			// message
			if (getActivity() != null && !getActivity().isFinishing()) {
				// The cancelled entry is written with time now and "0" as its last value. The
				// message box uses the task's own activity if it is still alive, falls back to
				// MainActivity's current instance otherwise, and is not shown if neither exists.
				new MessageBox(getActivity())
						.withMessage(APIResult.errorMessage(json),
								R.string.call_start_failed).show();
			} else if (MainActivity.getInstance() != null) { // it may occur that the activity we were linked to was
          // killed
				new MessageBox(MainActivity.getInstance()).withMessage(
						APIResult.errorMessage(json), R.string.call_start_failed)
						.show();
			}
		}
	}
	
	/**
	 * The dialled number is either the access number or the normalised destination; the original
	 * destination and the call source travel with it in PstnCallDetails.
	 */
	private void makeCall(String number) {
		CallingCardApplication app = CallingCardApplication.from(getActivity());
        if (callType == CallType.PSTN) {
            app.dial(getActivity(), new PstnCallDetails(number, destination, callFrom));
        }
        else {
            app.dial(getActivity(), new PstnCallDetails(number, destination, callFrom));
		}
	}
	
}

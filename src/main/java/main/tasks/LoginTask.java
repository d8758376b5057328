/*
 * Performs a full login with the stored account settings and acts on the server's response code.
 * On success it saves account details, starts rate table or config downloads when the server
 * reports other versions, prepares any server message and opens the main screen, or, in silent
 * mode, only shows that message on an existing main screen. Error codes lead to a registration
 * reset, a customer support screen or a version message. doWork runs the request after an optional
 * pause and handleResult processes its response.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.objects.LoginServerMessage;
import main.objects.UpsertInfo;
import main.utils.IDFTracker;
import main.utils.tracking.MasterTracker;

import org.json.JSONObject;

/**
 * Login task. Logs in, stores the account details and starts the main activity.
 *
 */
public class LoginTask extends APICallTask {

    /**
     * Is login silent? Silent logins show no progress and do not start the
     * main activity.
     */
	private boolean silent = false;

	/**
	 * Notified only after a successful login; other response codes never call it.
	 */
	LoginTaskListener ltl = null;

	/**
	 * Message that could have been sent from the server side to be displayed
	 * after login.
	 */
	private LoginServerMessage loginServerMessage;

	/**
	 * Pause in milliseconds before the request; the default of zero sends it at once, and
	 * Thread.sleep rejects negative values with IllegalArgumentException.
	 */
	private int delay;

	public void setDelay(int d) {
		delay = d;
	}

	public void setFullSync() {
	}

	public void setSilent() {
		silent = true;
	}

	public LoginTask(Activity activity) {
		super(activity);
	}

	public LoginTask(Activity activity, LoginTaskListener ltl) {
		super(activity);
		this.ltl = ltl;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {

        try {
			// An interrupted pause is cut short and the login still goes ahead.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			//pass
		}

		return API.login(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), Settings.getConfigFileVersion(), Settings.getRateTableVersion());
	}

	@Override
	protected void handleResult(JSONObject result) {

        int code = APIResult.respCode(result);

        switch (code) {
		case Constants.API_RESPONSE_CODE_SUCCESS:
			Settings.setLoginDDIAccessNumber(APIResult.DDI(result));
			Settings.setCardExpiry(APIResult.cardExpiry(result));
			Settings.setBalance(APIResult.balance(result));
			Settings.setTescoClubCard(APIResult.tescoClubCard(result));

            // Read back from Settings, so it must follow setBalance above to see the new value.
            double balance = Settings.getBalanceDouble();

			updateConfigsAndTryToLogin(result, balance);

			IDFTracker.reportRegistration(null);
			new UpsertInfo(getActivity().getApplicationContext()).checkForChanges();
			ContactUtils.ensureTescoContact(getActivity());

			// True only when the balance is greater than 1.00: a balance of 1.00 gives false, 1.01
			// gives true.
			MasterTracker.getInstance().attrToppedUp(balance > 1.00D);
			MasterTracker.getInstance().attrAccountBalance((float) balance);

			MasterTracker.getInstance().checkAndUpdateTopup(balance, getActivity());

			if(ltl !=null)
				ltl.onDone();
			break;

		case 10:
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
			try {
				// Once the user dismisses the box, the registration is cleared, the application is
				// re-initialised and the launch activity is restarted in a cleared task. Failures
				// while building or showing the box are ignored.
				new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.registration_expired).then(new Runnable() {
					@Override
					public void run() {
						Settings.clearRegistration(true);
						CallingCardApplication.getInstance().onCreate();
						Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(mStartActivity);
					}
				}).show();
			} catch (Exception e) {
			}
			break;
		case 99:
			getActivity().startActivity(
					new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(R.string.unknown_failure)
							.withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
							.withErrorCode(APIResult.respCode(result)).build()
			);
			break;
		case 5:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			break;
		default:
			break;
		}
	}

	private void updateConfigsAndTryToLogin(JSONObject result, double balance) {


		// A version differing from the stored one starts a background download of the new rate
		// table.
		if (!Settings.getRateTableVersion().equals(APIResult.rateTableVersion(result))) {
			new UpdateRateTableTask(getActivity(), APIResult.rateTableVersion(result)).execute();
		}

		if (!Settings.getConfigFileVersion().equals(APIResult.configFileVersion(result))) {
			// The DoNoUpdateConfigAfterUpdate flag suppresses one config download: with it set,
			// the server's version is recorded without downloading and the flag is cleared. When
			// the versions already match the flag is cleared too, so it never outlasts one
			// successful login.
			if (!Settings.getDoNoUpdateConfigAfterUpdate()) {
				new UpdateConfigFileTask(getActivity(), APIResult.configFileVersion(result)).execute();
			} else {
				Settings.setConfigFileVersion(APIResult.configFileVersion(result));
				Settings.setDoNoUpdateConfigAfterUpdate(false);
			}
		} else {
			if (Settings.getDoNoUpdateConfigAfterUpdate()) {
				Settings.setDoNoUpdateConfigAfterUpdate(false);
			}
		}

		String message = APIResult.loginMessage(result);
		if (message != null) {
			parseLoginMessage(message);
		}

		chooseActivityToStart(result, balance);
	}

	private void parseLoginMessage(String message) {
		// Messages with the rate or invite prefix are skipped once dismissed for the current app
		// version, while a null dismiss version always lets them through. replace removes every
		// occurrence of the prefix from the text, not just the leading one.
		if (message.startsWith(getActivity().getString(R.string.rate_message_prefix))) {
			if (Settings.getRateAlertDismissVersion() == null || !Settings.getRateAlertDismissVersion().equalsIgnoreCase(CallingCardApplication.appVersion())) {
				loginServerMessage = new LoginServerMessage(getActivity().getString(R.string.rate_app_title), message.replace(getActivity().getString(R.string.rate_message_prefix), ""),
						LoginServerMessage.LoginServerMessageType.RATE);
			}
		} else if (message.startsWith(getActivity().getString(R.string.invite_message_prefix))) {
			if (Settings.getInviteAlertDismissVersion() == null || !Settings.getInviteAlertDismissVersion().equalsIgnoreCase(CallingCardApplication.appVersion())) {
				loginServerMessage = new LoginServerMessage(getActivity().getString(R.string.invite_app_title), message.replace(getActivity().getString(R.string.invite_message_prefix), ""),
						LoginServerMessage.LoginServerMessageType.INVITE);
			}
		} else {
			// Any other text becomes a plain alert titled with the app name.
			loginServerMessage = new LoginServerMessage(getActivity().getString(R.string.app_name), message, LoginServerMessage.LoginServerMessageType.ALERT);
		}
	}

	private void chooseActivityToStart(JSONObject result, double balance) {


		// The result and balance are not used; the main activity is always the target.
		startMainActivity();
	}

	private void startMainActivity() {
		if (!silent) {
			Intent intent = new Intent(getActivity(), MainActivity.class);

			if (loginServerMessage != null) {
				intent.putExtra("loginServerMessage", loginServerMessage);
			}

			getActivity().startActivity(intent);
		} else {
			// In silent mode a pending message is shown only if a MainActivity instance exists;
			// otherwise it is dropped.
			if (loginServerMessage != null) {
				if (MainActivity.getInstance() != null) {
					loginServerMessage.showMessage(MainActivity.getInstance());
				}
			}
		}
	}

	@Override
	protected void showProgress() {
		// Silent logins skip the base class's progress display, and hideProgress below mirrors
		// this.
		if (!silent) {
			super.showProgress();
		}
	}

	@Override
	protected void hideProgress() {
		if (!silent) {
			super.hideProgress();
		}
	}
}

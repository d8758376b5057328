/*
 * Prepares a VoIP call for CallActivity. doWork starts an outbound VoIP or user-to-user call on
 * the server, or builds a code-200 reply for an incoming call. onPostExecute then picks the number
 * to connect to and the message id from that reply. Unlike APICallTask it has no error handler, so
 * a failed request leaves numToCall and the message id null.
 */
package main.tasks;

import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.ContactUtils;
import main.Settings;
import main.activities.CallActivity;
import main.enums.CallType;
import main.utils.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

public class DialVoIPTask extends ProgressTask<Void, Void, JSONObject> {

    protected String numToCall;
    private String messageId;
    private CallActivity activity = null;
    private String destination = "";
    private CallType callType;

    public DialVoIPTask(CallActivity activity, String destination, CallType callType) {
        super(activity);
        this.activity = activity;
        this.destination = destination;
        this.callType = callType;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return doWork();
        } catch (TimeoutException ignore) {
        } catch (Throwable e) {
            Log.w("API Call", "Unexpected error", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        // A null reply leaves both fields unset. It comes from a timeout, another throwable, or a
        // call type the switch does not handle.
        if (json != null) {
            // For incoming calls the response code is not checked.
            if (this.callType == CallType.VOIP_INCOME) {
                // DDI number for answering an incoming call is the caller's number which we already have
                numToCall = destination;
            } else {
                // check response code to see whether the call start went ok
                int code = APIResult.respCode(json);
                if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
                    String resolvedDdi = Settings.getResolvedDDIAccessNumber(APIResult
                            .DDI(json));

                    numToCall = resolvedDdi;
                }
            }

            // Read from any non-null reply, whatever its response code.
            messageId = APIResult.messageID(json);
        }
    }

    protected JSONObject doWork() throws TimeoutException {
        JSONObject response = null;

        // Call types other than the three listed leave response null.
        switch (callType) {
            case VOIP:
                PhoneNumber pn = ContactUtils.prepareNumber(activity, destination);
                destination = pn.getPhoneNumber(); //update destination so the correct number will be stored in recents

                response = API
                        .callStartVOIP(Settings.getCLI(), Settings.getPAN(),
                                Settings.getRegistrationId(), pn.getPhoneNumberWithoutPlus());
                break;
            case USER2USER:
            {
                response = API
                        .callStartUserToUser(Settings.getCLI(), Settings.getPAN(),
                                Settings.getRegistrationId(),
                                destination);
            }
                break;
            case VOIP_INCOME:
            {
                // No remote request needed for incoming call
                try {
                    response = new JSONObject();
                    response.put("RespCode", 200);
                } catch (JSONException e) {}
            }
                break;
        }

        return response;
    }

    /**
     * Holds a value only after onPostExecute has run.
     */
    public String getMessageId() {
        return messageId;
    }
}

/*
 * Looks up the duration and charges of a finished call on a background thread and keeps them as
 * strings in the duration and charges fields. The other party's number is cleaned and prepared
 * before the request, and a successful lookup clears the stored current call destination.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.API;
import main.ContactUtils;
import main.Settings;
import main.utils.PhoneNumber;

import org.json.JSONObject;

/**
 * Call details task. Obtains the duration and charges of a call in the
 * background.
 *
 */
public class GetCallDetailsTask extends AsyncTask<Void, Void, Void> {

    /**
     * call identifier
     */
    String identifier = "";
    /**
     * number of the other party
     */
    String correspondingCli = "";

    final int DELAY_MILLISECONDS = 1000;

    protected String duration = "";
    protected String charges = "";

    Context context;

    public GetCallDetailsTask(Context context, String identifier, String correspondingCli) {
        this.identifier = identifier;
        this.correspondingCli = correspondingCli;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... args) {

        try {
            // A blank or whitespace-only identifier skips the request, leaving duration and
            // charges empty.
            if (!this.identifier.trim().equalsIgnoreCase("")) {
                JSONObject response;

                // Keeps only digits, '+' and '^'; for example "+44 (0) 12-34" becomes "+4401234".
                correspondingCli = correspondingCli.replaceAll("[^+^\\d]", "");

                PhoneNumber phoneNumber = ContactUtils.prepareNumber(context, correspondingCli);

                response = API.getCallDetails(Settings.getRegistrationId(), Settings.getCLI(), this.identifier, phoneNumber.getPhoneNumberWithoutPlus());

                // Each field is read only when present, so a missing key leaves the empty default.
                if (response.has("CallDuration")) {
                    this.duration = response.getString("CallDuration");
                }
                if (response.has("CallCharges")) {
                    this.charges = response.getString("CallCharges");
                }

                Settings.setCurrentPSTNCallDestination("");
            }
        } catch (Exception e) {
            // Any failure, including a null response, is logged and leaves the fields as they
            // were.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }
}

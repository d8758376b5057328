/*
 * Asks the API for the status of a single message id. Returns the Status string from the first
 * StatusUpdates entry, or null if the reply lacks it or the call fails.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallStatusUpdateTask extends AsyncTask<Void, Void, String> {

    String messageId = "";
    public CallStatusUpdateTask(String messageId) {
        this.messageId = messageId;
    }


    @Override
    protected String doInBackground(Void... voids) {
        String status = null;

        try {
            JSONArray messageIdsArray = new JSONArray();
            // The API takes a JSON array as text, so the single id "42" is sent as ["42"].
            messageIdsArray.put(messageId);

            JSONObject response = API.callStatusUpdate(Settings.getCLI(), messageIdsArray.toString(),
                    CallingCardApplication.getSavedHandsetId(), Settings.getRegistrationId());

            if (response.has("StatusUpdates")) {
                JSONArray res = response.getJSONArray("StatusUpdates");
                if (res.length() > 0) {
                    JSONObject results = res.getJSONObject(0);
                    if (results.has("Status")){
                        status = results.getString("Status");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {

        }
        // Null when any step failed, including Errors that are caught and ignored above.
        return status;
    }

}

package main.tasks;

import org.json.JSONObject;

/**
 * Receives the answer of a credit transfer, or null when the request failed.
 */
public interface CreditTransferCallback {
	void onDone(JSONObject result);
}

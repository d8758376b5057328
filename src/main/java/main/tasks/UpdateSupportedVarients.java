/*
 * Fetches the product variant list and, on success, stores the raw JSON. It then parses the list
 * and copies the fields of the variant whose country code matches the stored one into Settings.
 * Finally it notifies the optional callback. The variant request always asks for version "2.0".
 */
package main.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.objects.SupportedVarient;

import org.json.JSONObject;

public class UpdateSupportedVarients extends APICallTask {

	private VariantsUpdatedCallback vac = null;
	
	public UpdateSupportedVarients(Activity a) {
		super(a);
	}
	
	public UpdateSupportedVarients(Activity a, VariantsUpdatedCallback vac) {
		super(a);
		this.vac = vac;
	}
	
	@Override
	protected void onPreExecute() {
		// nothing to prepare before running
	}
	
	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.getProductVarients(CallingCardApplication.getSavedHandsetId(), "2.0");
	}

	@Override
	protected void handleResult(JSONObject result) {
		
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// This is saved before parsing; parseSupportedVarients receives only the activity, not
			// this result.
			Settings.setProductVarientsJsonString(result.toString());
			boolean notFoundVarient = true;
			ArrayList<SupportedVarient> varientList = SupportedVarient.parseSupportedVarients(getActivity());
			// The loop stops at the first match, so later entries with the same country code are
			// ignored. Matching ignores case: a stored "ab" matches an item's "AB", and the stored
			// code is then rewritten as "AB".
			for (int i = 0; i < varientList.size() && notFoundVarient; i++) {
				SupportedVarient item = varientList.get(i);
				if (Settings.getVarientCountryCode().equalsIgnoreCase(item.getCountryCode())) {
					//Save the varient
					notFoundVarient = false; //Stop checking
					Settings.setVarientClientIdVersion(item.getClientIdVersion());
					Settings.setVarientCountryCode(item.getCountryCode());
					Settings.setVarientDialingCode(item.getDialingCode());
					Settings.setVarientCurrency(item.getDefaultCurrency());
					Settings.setVarientLowestDenomination(item.getLowestDenomination());
					Settings.setVarientCLIValidationRegEx(item.getCliValidationRegEx());
					Settings.setVarientCurrencyCode(item.getCurrencyCode());
					Settings.setVarientPhoneNumbersMayStartWithDiallingCode(item.getPhoneNumbersMayStartWithDiallingCode());
					Settings.setAllowsIMTU(item.getAllowsIMTUTopup());
					Settings.setIMTUVariantValueSet();
					
					// A value of -1 leaves the stored call-type or top-up setting unchanged.
					if (item.getCallTypes() != -1)
						Settings.setVarientCallTypeInt(item.getCallTypes());
					if (item.getTopupTypes() != -1)
						Settings.setVarientTopupOptionsInt(item.getTopupTypes());
				}
			}
			
			// The callback fires on any success response, even when no variant matched.
			if(vac != null)
				vac.variantsUpdated();
		}
	}
	
	/**
	 * Implemented by callers that need to know when variant settings have been refreshed.
	 */
	public interface VariantsUpdatedCallback {
		void variantsUpdated();
	}
}

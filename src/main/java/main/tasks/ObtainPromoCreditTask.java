/*
 * Claims promotional credit for the registration promo code, then continues with a login in every
 * case. On success it stores the credit and new balance, shows a welcome message and starts the
 * login once the box is dismissed; on any other code it logs in immediately.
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
import main.utils.tracking.MasterTracker;

import org.json.JSONObject;

public class ObtainPromoCreditTask extends APICallTask {

    public ObtainPromoCreditTask(Activity activity) {
        super(activity);
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), Settings.getRegistrationPromoCode(), handsetId);
    }

    @Override
    protected void handleResult(JSONObject result) {
        int code = APIResult.respCode(result);
        if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
            String creditAmount = APIResult.creditAmount(result);
            String balance = APIResult.balance(result);

            Settings.setCreditAmount(creditAmount);
            Settings.setBalance(balance);

            String message = null;
            // If the lookup or a replacement throws, message keeps whatever value it had reached,
            // possibly null, and the box is still shown.
            try {
                message = getActivity().getResources().getString(R.string.welcome_promo_credit_message);
                // Placeholders are swapped as literal text with String.replace, not by format, in
                // the order credit, balance, currency.
                message = message.replace("%1$", creditAmount);
                message = message.replace("%2$", balance);
                message = message.replace("%3$", Settings.getVarientCurrency());
            } catch (Exception ignored) {
            }

            new MessageBox(getActivity()).withMessage(message, R.string.promo_credit_added).then(new Runnable() {
                @Override
                public void run() {
                    new LoginTask(getActivity()).execute();
                }
            }).show();

            MasterTracker.getInstance().eventFreeCreditSuccess();
        } else {
            new LoginTask(getActivity()).execute();
        }
    }

}

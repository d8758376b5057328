/*
 * Static helpers for the credit-transfer flow. They route to the description or transfer screen
 * based on a stored flag, and decide whether a number may receive credit by matching it to a
 * supported variant by country calling code, currency and CLI pattern. They also build the
 * loading, waiting and result dialogs and load round images. The variant list is parsed once into
 * a static field by getVarients; getVarientForNumber reads that field directly.
 */
package main.transfercredit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.regex.Pattern;

import main.R;
import main.Settings;
import main.databinding.AlertDialogTransferCreditFinishBinding;
import main.objects.SuggestionNumber;
import main.objects.SupportedVarient;
import main.utils.CircleTransform;
import main.utils.RateUtils;

public class TransferCreditUtils {

    public static final String SHOW_DESC_AGAIN_KEY = "SHOW_DESC_AGAIN_KEY";
    public static final String PHONE_EXTRA_KEY = "PHONE_EXTRA_KEY";
    public static ArrayList<SupportedVarient> varients;

    public static void startProcess(Context context, SuggestionNumber number){
        if(TransferCreditUtils.hideTransferDescription()) {
            Intent intent = new Intent(context,TransferCreditActivity.class);
            // The suggestion is passed in its string form, which TransferCreditActivity reads back
            // with SuggestionNumber.FROM_STRING.
            intent.putExtra(PHONE_EXTRA_KEY,number.toString());
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context,TransferCreditDescriptionActivity.class);
            intent.putExtra(PHONE_EXTRA_KEY,number.toString());
            context.startActivity(intent);
        }
    }

    public static void startProcess(Context context){
        if(TransferCreditUtils.hideTransferDescription()) context.startActivity(new Intent(context,TransferCreditActivity.class));
        else context.startActivity(new Intent(context,TransferCreditDescriptionActivity.class));
    }

    public static boolean hideTransferDescription(){
        return Settings.getBoolean(SHOW_DESC_AGAIN_KEY);
    }

    public static void hideTransferDescription(boolean hide){
        Settings.setBoolean(SHOW_DESC_AGAIN_KEY,hide);
    }

    public static ArrayList<SupportedVarient> getVarients(Context context){
        // Parsed on first use and cached for the life of the process.
        if(varients == null) varients = SupportedVarient.parseSupportedVarients(context);
        return varients;
    }

    public static boolean canTransfer(String number, Context context){
        try {
            // Called first so that getVarientForNumber, which reads the static list directly,
            // finds it filled.
            getVarients(context);
            String varientCurrencyCode = Settings.getVarientCurrencyCode();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            Phonenumber.PhoneNumber pnum = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());
            String e164 = PhoneNumberUtil.createInstance(context).format(pnum, PhoneNumberUtil.PhoneNumberFormat.E164);

            // The CLI pattern is matched against the E.164 digits without '+'.
            e164 = e164.replace("+", "");

            SupportedVarient varient = getVarientForNumber(context, number);

            // Pattern.matches must match the whole string. A number passes only if its variant
            // exists, shares the current variant's currency and matches that variant's pattern;
            // any parse or regex error returns false.
            return (varient != null && varient.getCurrencyCode().equals(varientCurrencyCode) && Pattern.matches(varient.getCliValidationRegEx(), e164));
        }catch(Exception ex){
            return false;
        }
    }

    public static SupportedVarient getVarientForNumber(Context context, String number){
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            Phonenumber.PhoneNumber pnum = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());

            // Returns the first variant whose dialing code, with '+' removed, equals the parsed
            // country code (e.g. "+44" matches 44). An unset list or a parse error lands in the
            // catch and yields null.
            for (SupportedVarient rv : varients) {
                if (pnum.getCountryCode() == Integer.parseInt(rv.getDialingCode().replace("+", ""))) {
                    return rv;
                }
            }
        }catch(Exception ex){

        }
        return null;
    }

    public static AlertDialog getWaitingDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the user cannot dismiss it while the request runs; only code
        // dismisses it.
        builder.setCancelable(false);
        builder.setView(R.layout.layout_progress_dialog);
        return builder.create();
    }

    public static AlertDialog getLoadingContactsDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_loading_spinner_contacts);
        return builder.create();
    }

    public static AlertDialog getTransferFinishedDialog(TransferCreditActivity activity, View root, boolean success, String amount, String number){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(activity);
            Phonenumber.PhoneNumber pnum = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());
            // On success the number is shown in international format. If parsing fails, e.g. the
            // empty string from the failure path, the number is shown as passed.
            number = PhoneNumberUtil.createInstance(activity).format(pnum, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }catch(Exception ex){}

        AlertDialogTransferCreditFinishBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),R.layout.alert_dialog_transfer_credit_finish,(ViewGroup) root,false);

        binding.setIsSuccess(success);
        binding.setTransferDescString(success ? "You have shared " + amount + " of your Brightline calling credit with" : "There was a problem transferring credit to");
        binding.setCli(number);
        // Gives the dialog layout the activity, which provides dismissDialogAndClose and
        // onPleaseTopupClick.
        binding.setTca(activity);

        builder.setView(binding.getRoot());

        AlertDialog dialog = builder.create();
        // The window exists after create(), so its background can be made transparent and the
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    public static int getIconForNumber(Context context, String cli) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            // Parsed only so that an unparseable number ends in the catch
            phoneUtil.parse(cli, Settings.getVarientCountryCode().toUpperCase());

            // The drawable name is "flag_" plus the country code for the number, lower-cased to
            // match resource naming.
            String flagName = "flag_"+RateUtils.getCountryCodeForCli(context,cli);

            // getIdentifier returns 0 when no drawable has that name, the same value the catch
            // returns.
            int resourceId = context.getResources().getIdentifier(flagName.toLowerCase(), "drawable", context.getPackageName());

            return resourceId;
        } catch (Exception e) {
            Log.e("TCU", e.toString());
            return 0;
        }
    }

    public static void loadImage(ImageView imageView, String url){
        // An empty URL is turned into null because Picasso rejects an empty path but shows the
        // placeholder for null.
        if(url != null && url.isEmpty()) url = null;
        Picasso.get().load(url).transform(new CircleTransform()).placeholder(R.drawable.avatar).into(imageView);
    }

    public static void loadImage(ImageView imageView, int resourceId){
        // 0 means no flag was found, so the image view is left as it is.
        if(resourceId == 0) return;
        Picasso.get().load(resourceId).transform(new CircleTransform()).placeholder(R.drawable.avatar).into(imageView);
    }
}

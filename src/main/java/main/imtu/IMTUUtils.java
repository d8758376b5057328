/*
 * Static helpers for the top-up flow. A stored flag decides whether the description screen is
 * launched. Eligibility combines a settings switch with a mobile-number check. A finish dialog is
 * built from a data-bound layout, and both of its buttons dismiss it and switch the host activity
 * to its account tab, so the activity passed in must be a MainActivity.
 */
package main.imtu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.databinding.AlertDialogImtuFinishedBinding;
import main.utils.RateUtils;

public class IMTUUtils {
    /**
     * A stored true means the description screen is skipped; the value is read and written through
     * Settings under this key.
     */
    public static String SHOW_IMTU_DESC_AGAIN_KEY = "SHOW_IMTU_DESC_AGAIN_KEY";
    public static final String PHONE_EXTRA_KEY = "PHONE_EXTRA_KEY";


    /**
     * Starts the description activity only while the stored flag is false.
     */
    public static void checkAndShowDescriptionActivity(Context context){
        if(!hideIMTUDescription()){
            context.startActivity(new Intent(context, IMTUDescriptionActivity.class));
        }

    }
    public static boolean hideIMTUDescription(){
        return Settings.getBoolean(SHOW_IMTU_DESC_AGAIN_KEY);
    }
    /**
     * Overload that writes the flag; pass true to stop the description appearing again.
     */
    public static void hideIMTUDescription(boolean state){
        Settings.setBoolean(SHOW_IMTU_DESC_AGAIN_KEY, state);
    }

    public static boolean isIMTUAllowed(){
        return Settings.getAllowsIMTU();
    }

    public static boolean canIMTU(Activity activity, String phoneNumber) {
        // Short-circuits, so the mobile-number check runs only when the setting allows top-ups.
        return  isIMTUAllowed() && RateUtils.isMobileNumber(activity, phoneNumber);
    }

    public static AlertDialog getIMTUFinishedDialog(Activity activity, View view, boolean transferSusscess, String title, String message,String pin, boolean showShareButton) {
        final AlertDialog.Builder _builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the user leaves only through Done or Share, and both of them close
        // the flow.
        _builder.setCancelable(false);
        // The view only supplies the parent for layout parameters, because attachToRoot is false.
        AlertDialogImtuFinishedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.alert_dialog_imtu_finished, (ViewGroup) view, false);
        binding.setSuccess(transferSusscess);
        binding.setTitle(title);
        binding.setText(message);
        binding.setPin(pin);
        // Share is shown only when the transfer succeeded and the caller asked for it.
        binding.setShare(transferSusscess && showShareButton);
        _builder.setView(binding.getRoot());
        AlertDialog alertDialog = _builder.create();
        binding.btnDone.setOnClickListener((v) -> {
            alertDialog.dismiss();
            closeIMTU(activity);
        });
        binding.btnShare.setOnClickListener((v) -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shared text is the message followed by " PIN: " and the pin, for example "Top-up
            // done PIN: 1234".
            sendIntent.putExtra(Intent.EXTRA_TEXT, message + " PIN: " + pin);
            sendIntent.setType("text/plain");

            Intent shareIntent = Intent.createChooser(sendIntent, null);
            activity.startActivity(shareIntent);
            alertDialog.dismiss();
            closeIMTU(activity);
        });
        // Reads the window after create(), which is when the dialog's window exists.
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return alertDialog;
    }

    /**
     * Casts to MainActivity, so any other activity throws ClassCastException when a button is
     * pressed.
     */
    private static void closeIMTU(Activity activity) {
        ((MainActivity) activity).showAccountTab();
    }

}

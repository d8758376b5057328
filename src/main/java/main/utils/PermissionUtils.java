/*
 * Handles a denied runtime permission by showing one of two dialogs: a rationale dialog that can
 * request the permission again, or a dialog that sends the user to the app's system settings page.
 * parsePermissionDenial picks between them using the platform's rationale flag, and both dialogs
 * take their text from getPermissionRationalMessage. When VoIP support is enabled, both dialogs
 * add a button that opens SelectCallTypeActivity. With closeOnCancel set, the calling activity is
 * finished when the user leaves the dialog, so callers that pass it should not expect that
 * activity to resume.
 */
package main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import main.CallingCardApplication;
import main.R;
import main.activities.SelectCallTypeActivity;

public class PermissionUtils {
    /**
     * Request code shared by the repeated permission request and the settings screen launch, so
     * the activity's handlers see this same value from either path.
     */
    public static final int PERMISSION_REQUEST_CODE = 789;

    public static void parsePermissionDenial(final Activity activity, String permission, boolean closeOnCancel) {
        // After a denial, a false rationale flag means the system will no longer show its
        // permission prompt, so asking again would show nothing and the user is sent to settings
        // instead. When the flag is true, a plain retry can still reach the prompt.
        if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showOpenSettingsAlert(activity, permission, closeOnCancel);
        } else {
            showRationaleAlert(activity, permission, closeOnCancel);
        }
    }

    /**
     * With closeOnCancel true, the activity is finished whichever way this dialog closes, except after Retry. The
     * dismiss listener also runs after Retry and after the call type button.
     */
    private static void showRationaleAlert(final Activity activity, final String permission, final boolean closeOnCancel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // One-element array because anonymous listeners can only capture effectively final locals.
        // It lets the Retry click tell the dismiss listener not to finish the activity.
        final boolean[] retrying = {false};

        dialog.setTitle(activity.getString(R.string.app_name)).
                setMessage(getPermissionRationalMessage(activity, permission)).
                setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        retrying[0] = true;
                        // The result arrives later in the activity's permission result callback
                        // with PERMISSION_REQUEST_CODE. This method does not wait for it.
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
                    }
                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(closeOnCancel) {
                            activity.finish();
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(closeOnCancel && !retrying[0]) {
                            activity.finish();
                        }
                    }
                });
        if(CallingCardApplication.WITH_VOIP_SUPPORT) {
            dialog.setNegativeButton(R.string.change_call_type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(activity, SelectCallTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Finishing after the launch, when closeOnCancel is set, leaves the call type
                    // screen in place of this activity.
                    if(closeOnCancel)
                        activity.finish();
                }
            });
        }
        dialog.show();
    }

    private static void showOpenSettingsAlert(final Activity activity, final String permission, final boolean closeOnCancel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        dialog.setTitle(activity.getString(R.string.app_name)).
                setMessage(getPermissionRationalMessage(activity, permission)).
                setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // With closeOnCancel set, the activity finishes straight after launching
                        // settings, so only a caller that stays open receives the result for
                        // PERMISSION_REQUEST_CODE.
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                        if(closeOnCancel) {
                            activity.finish();
                        }
                    }
                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(closeOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // There is no retry guard here. Under closeOnCancel, every way of leaving
                        // this dialog, buttons included, ends in finish().
                        if(closeOnCancel) {
                            activity.finish();
                        }
                    }
                });
        // The extra button exists only in VoIP builds. Without it the dialog offers just settings
        // and cancel.
        if(CallingCardApplication.WITH_VOIP_SUPPORT) {
            dialog.setNegativeButton(R.string.change_call_type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(activity, SelectCallTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    if(closeOnCancel) {
                        activity.finish();
                    }
                }
            });
        }
        dialog.show();
    }

    private static String getPermissionRationalMessage(Activity activity, String permission) {
        String message;
        String appName = activity.getString(R.string.app_name);
        // Audio recording gets its own text, with the %app_name placeholder filled from the app
        // name. Every other permission, not only the phone call one, falls back to the call phone
        // text.
        if(permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            message = activity.getString(R.string.permission_rationale_record_audio).replace("%app_name", appName);
        } else {
            message = activity.getString(R.string.permission_rationale_call_phone);
        }
        return message;
    }
}

/*
 * Takes a snapshot of device values when the object is built, then compares it field by field with
 * the copy saved in Settings. Only when a value differs does it post the snapshot to the backend
 * on the shared AsyncTask thread pool. The saved copy is overwritten only after a success response
 * code. A failed or rejected send therefore leaves the old values, and the next checkForChanges
 * call tries again.
 */
package main.objects;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

/**
 * The device's details as the backend keeps them: registration, handset, app and OS versions,
 * carrier, maker, model and whether the device is rooted. checkForChanges sends them, in the
 * background, when they differ from the ones last sent, and records them once accepted.
 */
public class UpsertInfo {
    private final String registrationId;
    private final String handsetId;
    private final String applicationVersion;
    private final String buildNumber;
    /**
     * Field initialisers run when the object is built, so these Build values and the su check
     * belong to the snapshot and do not follow later changes.
     */
    private final String osVersion = Build.VERSION.RELEASE;
    private final String osBuildNumber = Build.DISPLAY;
    private final String carrier;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    /**
     * True if either su path exists; it is compared with the saved boolean in the same way as the
     * strings.
     */
    private final boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();

    public UpsertInfo(Context context) {
        registrationId = Settings.getRegistrationId();
        handsetId = CallingCardApplication.getSavedHandsetId();
        applicationVersion = CallingCardApplication.appVersion();
        String build;
        try {
            build = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // "0" stands in when the package can't be found, so the comparison and the request
            // still get a value.
            build = "0";
        }
        buildNumber = build;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to an empty string when there is no telephony service, instead of calling
        // through a null manager.
        carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    public void checkForChanges() {
        // TextUtils.equals counts two nulls as equal but null and "" as different, so an unset
        // field matches only an unset saved value.
        if (TextUtils.equals(registrationId, Settings.getUpsertRegistrationId())
                && TextUtils.equals(handsetId, Settings.getUpsertHandsetId())
                && TextUtils.equals(applicationVersion, Settings.getUpsertApplicationVersion())
                && TextUtils.equals(buildNumber, Settings.getUpsertAppliationBuildNumber())
                && TextUtils.equals(osVersion, Settings.getUpsertOsVersion())
                && TextUtils.equals(osBuildNumber, Settings.getUpsertOsBuildNumber())
                && TextUtils.equals(carrier, Settings.getUpsertCarrier())
                && TextUtils.equals(manufacturer, Settings.getUpsertDeviceManufacturer())
                && TextUtils.equals(model, Settings.getUpsertDeviceModel())
                && rooted == Settings.getUpsertRooted())
            return;

        // Every compared field is final, so the runnable sends exactly the snapshot that was found
        // to differ.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The CLI is read at send time and is not part of the comparison, so a change
                    // of CLI alone never triggers a send.
                    JSONObject result = API.upsertDeviceInfo(registrationId, Settings.getCLI(), handsetId, applicationVersion, buildNumber,
                            osVersion, osBuildNumber, carrier, manufacturer, model, rooted);
                    // Any other response code, or anything thrown, skips save, leaving the old
                    // copy to differ again next time.
                    if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS)
                        save();
                } catch (Exception | Error ignored) {
                    // sent again after the next login
                }
            }
        });
    }

    /**
     * Writes back every compared value so the next check matches; each field added to the
     * comparison needs its setter here, or it would be resent on every check.
     */
    private void save() {
        Settings.setUpsertRegistrationId(registrationId);
        Settings.setUpsertHandsetId(handsetId);
        Settings.setUpsertApplicationVersion(applicationVersion);
        Settings.setUpsertApplicationBuildNumber(buildNumber);
        Settings.setUpsertOsVersion(osVersion);
        Settings.setUpsertOsBuildNumber(osBuildNumber);
        Settings.setUpsertCarrier(carrier);
        Settings.setUpsertDeviceManufacturer(manufacturer);
        Settings.setUpsertDeviceModel(model);
        Settings.setUpsertRooted(rooted);
    }
}

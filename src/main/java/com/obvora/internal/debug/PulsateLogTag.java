/*
 * Defines a fixed set of log tags and uploads the stored debug logs to Firebase Storage as text
 * files. sendLogsToFirebaseStorage loads the current user and the settings, then runs the uploads
 * side by side and merges them. It makes one file per tag with stored messages, files of all and
 * of failed beacon events, the same two for geofence events, and a screen-record file under a
 * separate root. Every file starts with a header of app, device and permission state built by
 * addBasicLogs. Each file goes through sendLogs, which puts the bytes into the storage bucket and
 * reports success as one true.
 */
package com.obvora.internal.debug;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PulsateLogTag {

    /**
     * The constructor is private, so these constants are the only instances; each mTag string is
     * the Timber prefix, the stored database tag, and the prefix of its upload file name.
     */
    public final static PulsateLogTag PULSATE_FULL = new PulsateLogTag("PULSATE_FULL");
    public final static PulsateLogTag PULSATE_MANAGER = new PulsateLogTag("PULSATE_MANAGER");
    public final static PulsateLogTag PULSATE_JOB_MANAGER = new PulsateLogTag("PULSATE_JOB_MANAGER");
    public final static PulsateLogTag PULSATE_FCM = new PulsateLogTag("PULSATE_FCM");
    public final static PulsateLogTag PULSATE_DATABASE = new PulsateLogTag("PULSATE_DATABASE");
    public final static PulsateLogTag PULSATE_BEACON_MANAGER = new PulsateLogTag("PULSATE_BEACON_MANAGER");
    public final static PulsateLogTag PULSATE_BEACON_MONITOR = new PulsateLogTag("PULSATE_BEACON_MONITOR");
    public final static PulsateLogTag PULSATE_BEACON_RANGE = new PulsateLogTag("PULSATE_BEACON_RANGE");
    public final static PulsateLogTag PULSATE_BEACON_EVENT = new PulsateLogTag("PULSATE_BEACON_EVENT");
    public final static PulsateLogTag PULSATE_GEOFENCE_MANAGER = new PulsateLogTag("PULSATE_GEOFENCE_MANAGER");
    public final static PulsateLogTag PULSATE_GEOFENCE_SCAN = new PulsateLogTag("PULSATE_GEOFENCE_SCAN");
    public final static PulsateLogTag PULSATE_GEOFENCE_EVENT = new PulsateLogTag("PULSATE_GEOFENCE_EVENT");
    public final static PulsateLogTag PULSATE_GEOFENCE_EVENT_SHORT = new PulsateLogTag("PULSATE_GEOFENCE_EVENT_SHORT");
    public final static PulsateLogTag PULSATE_INBOX_MANAGER = new PulsateLogTag("PULSATE_INBOX_MANAGER");
    public final static PulsateLogTag PULSATE_SESSION_MANAGER = new PulsateLogTag("PULSATE_SESSION_MANAGER");
    public final static PulsateLogTag PULSATE_IN_APP_MANAGER = new PulsateLogTag("PULSATE_IN_APP_MANAGER");
    public final static PulsateLogTag PULSATE_NETWORK_MANAGER = new PulsateLogTag("PULSATE_NETWORK_MANAGER");
    public final static PulsateLogTag PULSATE_NETWORK_MANAGER_SHORT = new PulsateLogTag("PULSATE_NETWORK_MANAGER_SHORT");

    public final String mTag;

    /**
     * Stores the tag text as given; since only the constants above call it, every tag is a
     * distinct, non-null upper-case name.
     */
    private PulsateLogTag(String tag) {
        mTag = tag;
    }

    /**
     * Returns a new list of every constant in declaration order, starting with PULSATE_FULL; a
     * constant added above but not listed here gets no upload file of its own.
     */
    private static List<PulsateLogTag> getPulsateLogTags() {
        List<PulsateLogTag> tags = new ArrayList<>();
        tags.add(PULSATE_FULL);
        tags.add(PULSATE_MANAGER);
        tags.add(PULSATE_JOB_MANAGER);
        tags.add(PULSATE_FCM);
        tags.add(PULSATE_DATABASE);
        tags.add(PULSATE_BEACON_MANAGER);
        tags.add(PULSATE_BEACON_MONITOR);
        tags.add(PULSATE_BEACON_RANGE);
        tags.add(PULSATE_BEACON_EVENT);
        tags.add(PULSATE_GEOFENCE_MANAGER);
        tags.add(PULSATE_GEOFENCE_SCAN);
        tags.add(PULSATE_GEOFENCE_EVENT);
        tags.add(PULSATE_GEOFENCE_EVENT_SHORT);
        tags.add(PULSATE_INBOX_MANAGER);
        tags.add(PULSATE_SESSION_MANAGER);
        tags.add(PULSATE_IN_APP_MANAGER);
        tags.add(PULSATE_NETWORK_MANAGER);
        tags.add(PULSATE_NETWORK_MANAGER_SHORT);
        return tags;
    }

    /**
     * Debug Method
     */
    public static io.reactivex.Single<Boolean> sendScreenLogsToFirebaseStorage() {
        // Get logs folder
        String modelName = Build.MODEL;
        // The model name and SDK level become one folder name, for example model "Pixel" on SDK 30
        // gives "Pixel_30".
        int sdkVersion = Build.VERSION.SDK_INT;
        // The timestamp has second resolution and uses underscores in the time part, and it is
        // used both as a folder name and as the suffix of the file name.
        String dateString = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault()).format(new Date());

        // Create path to new screen logs
        final String LOGS_PATH = "screen_logs/" + getApplicationName() + "/" + "3.6.0" +
                "/" + modelName + "_" + sdkVersion + "/" + dateString + "/";

        // Fetched once here and captured by the lambdas below, so both database reads go to the
        // same data manager.
        PulsateDataManager dataSource = Pulsate.mPulsateDaggerComponent.dataManager();

        // Reads the current user first because the header needs alias, privacy and opt-in flags,
        // then reads every screen record; an error in either read reaches the returned Single
        // unchanged.
        return dataSource.getPulsateCurrentUserData()
                .flatMap(userData -> {
                    return dataSource.getAllScreenRecords()
                            .flatMap(screenRecords -> {
                                // With no records it succeeds at once with true and uploads
                                // nothing, so no empty screen-record file is created.
                                if (screenRecords.isEmpty()) {
                                    return io.reactivex.Single.just(true);
                                }

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder = addBasicLogs(stringBuilder, userData);

                                // Each record becomes one line of readable time, screen name and
                                // time spent, separated by single spaces.
                                for (PulsateScreenRecordDBO record : screenRecords) {
                                    stringBuilder.append(record.getReadableTime());
                                    stringBuilder.append(" ");
                                    stringBuilder.append(record.name);
                                    stringBuilder.append(" ");
                                    stringBuilder.append(record.timeSpent);
                                    stringBuilder.append("\n");
                                }

                                // StandardCharsets needs API 19, so below KitKat the array stays
                                // empty and an upload carries no content at all.
                                byte[] bytes = {};
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                                }

                                String fileName = "screen_record-" + dateString;
                                // sendLogs emits exactly one true and then completes on success,
                                // which is what singleOrError needs; an upload failure becomes the
                                // Single's error.
                                return sendLogs(fileName, LOGS_PATH, bytes).singleOrError();
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an Observable that never emits items: it completes once every merged upload has
     * finished, or errors if the merged stream errors, so callers learn only completion or
     * failure.
     */
    public static Observable<Boolean> sendLogsToFirebaseStorage() {
        return Observable.<Boolean>create(emitter -> {
            // Get logs folder
            List<PulsateLogTag> tags = getPulsateLogTags();
            String modelName = Build.MODEL;
            int sdkVersion = Build.VERSION.SDK_INT;
            // One timestamp is shared by every file of this run, so they all land in the same
            // folder under the "logs/" root; the screen-record upload computes its own path under
            // "screen_logs/".
            String dateString = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault()).format(new Date());

            // Create path to new logs
            final String LOGS_PATH = "logs/" + getApplicationName() + "/" + "3.6.0" +
                    "/" + modelName + "_" + sdkVersion + "/" + dateString + "/";

            PulsateDataManager dataSource = Pulsate.mPulsateDaggerComponent.dataManager();

            // zip waits for both reads and packs them into a list with the user data at index 0
            // and the settings at index 1; the casts below depend on that order.
            Single.zip(dataSource.getPulsateCurrentUserData(), dataSource.getPulsateSettings(), (userData, settings) -> {
                List<Object> data = new ArrayList<>();
                data.add(userData);
                data.add(settings);
                return data;
            }).flatMapObservable(objects -> {

                // Only the user data is used below, as input for each file's header.
                PulsateUserDataDBO userData = (PulsateUserDataDBO) objects.get(0);
                PulsateSettingsDBO settings = (PulsateSettingsDBO) objects.get(1);

                // Each tag is wrapped in percent signs before being passed to the data manager,
                // and flatMap lets the per-tag queries and uploads run concurrently, so results
                // arrive in no fixed tag order.
                Observable<Boolean> normalLogsManager = Observable.fromIterable(tags)
                        .flatMap(tag -> dataSource.getAllPulsateLogsForTag("%" + tag.mTag + "%").toObservable()
                        .flatMap(pulsateLogDBOS -> {

                            // Check condition
                            if (pulsateLogDBOS.isEmpty()) {
                                return Observable.just(true);
                            }

                            // A new builder per tag gives each file its own header followed by one
                            // "readable-time message" line per log row.
                            StringBuilder stringBuilder = new StringBuilder();

                            stringBuilder = addBasicLogs(stringBuilder, userData);

                            for (PulsateLogDBO item : pulsateLogDBOS) {
                                stringBuilder.append(item.getReadableTime());
                                stringBuilder.append(" ");
                                stringBuilder.append(item.message);
                                stringBuilder.append("\n");
                            }

                            byte[] bytes = {};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                            }

                            // The file is named after the tag being uploaded, plus this
                            // run's timestamp, e.g. "PULSATE_FCM-" followed by the time string.
                            String fileName = tag.mTag + "-" + dateString;
                            return sendLogs(fileName, LOGS_PATH, bytes);

                        }).onErrorResumeNext(throwable -> {
                            throwable.printStackTrace();
                            return Observable.just(false);
                        }));

                // Unlike the per-tag branch, this one has no empty check, so a header-only file is
                // uploaded even when no beacon logs exist; entries use their toString form,
                // separated by a dashed rule.
                Observable<Boolean> beaconEventsManager = dataSource.getAllPulsateBeaconLogs()
                        .flatMapObservable(pulsateBeaconsDBOS -> {
                            StringBuilder stringBuilder = new StringBuilder();

                            stringBuilder = addBasicLogs(stringBuilder, userData);

                            for (PulsateBeaconLogDBO item : pulsateBeaconsDBOS) {
                                stringBuilder.append(item.toString())
                                        .append("\n\n--------------------------------------------------------------\n\n");
                            }

                            byte[] bytes = {};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                            }
                            String fileName = "BEACON_ALL_EVENTS-" + dateString;
                            return sendLogs(fileName, LOGS_PATH, bytes);

                        }).onErrorResumeNext(throwable -> {
                            throwable.printStackTrace();
                            return Observable.just(false);
                        });

                // Same shape as the branch above, but limited to beacon logs whose status is the
                // literal "BEACON EVENT FAIL".
                Observable<Boolean> beaconErrorEventsManager = dataSource.getPulsateBeaconLogWithStatus("BEACON EVENT FAIL")
                        .flatMapObservable(pulsateBeaconsDBOS -> {
                            StringBuilder stringBuilder = new StringBuilder();

                            stringBuilder = addBasicLogs(stringBuilder, userData);

                            for (PulsateBeaconLogDBO item : pulsateBeaconsDBOS) {
                                stringBuilder.append(item.toString())
                                        .append("\n\n--------------------------------------------------------------\n\n");
                            }

                            byte[] bytes = {};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                            }
                            String fileName = "BEACON_ERROR_EVENTS-" + dateString;
                            return sendLogs(fileName, LOGS_PATH, bytes);

                        }).onErrorResumeNext(throwable -> {
                            throwable.printStackTrace();
                            return Observable.just(false);
                        });

                // Uploads every geofence log, header-only when none exist, with the same dashed
                // separators as the beacon files.
                Observable<Boolean> geofenceEventsManager = dataSource.getAllPulsateGeofenceLogs()
                        .flatMapObservable(pulsateBeaconsDBOS -> {
                            StringBuilder stringBuilder = new StringBuilder();

                            stringBuilder = addBasicLogs(stringBuilder, userData);

                            for (PulsateGeofenceLogDBO item : pulsateBeaconsDBOS) {
                                stringBuilder.append(item.toString())
                                        .append("\n\n--------------------------------------------------------------\n\n");
                            }

                            byte[] bytes = {};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                            }
                            String fileName = "GEOFENCE_ALL_EVENTS-" + dateString;
                            return sendLogs(fileName, LOGS_PATH, bytes);

                        }).onErrorResumeNext(throwable -> {
                            throwable.printStackTrace();
                            return Observable.just(false);
                        });

                // Limited to geofence logs with status "GEOFENCE EVENT FAIL"; on failure this
                // becomes false like the other branches.
                Observable<Boolean> geofenceErrorEventsManager = dataSource.getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL")
                        .flatMapObservable(pulsateGeofenceLogDBOS -> {
                            StringBuilder stringBuilder = new StringBuilder();

                            stringBuilder = addBasicLogs(stringBuilder, userData);

                            for (PulsateGeofenceLogDBO item : pulsateGeofenceLogDBOS) {
                                stringBuilder.append(item.toString())
                                        .append("\n\n--------------------------------------------------------------\n\n");
                            }

                            byte[] bytes = {};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                bytes = stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
                            }

                            String fileName = "GEOFENCE_ERROR_EVENTS-" + dateString;
                            return sendLogs(fileName, LOGS_PATH, bytes);

                        }).onErrorResumeNext(throwable -> {
                            throwable.printStackTrace();
                            return Observable.just(false);
                        });


                // All six sources run at once; the merged stream completes only when every one
                // completes, and because only the screen-record branch lacks onErrorResumeNext,
                // its failure is the one branch error that errors the merge.
                return normalLogsManager
                        .mergeWith(beaconEventsManager)
                        .mergeWith(beaconErrorEventsManager)
                        .mergeWith(geofenceEventsManager)
                        .mergeWith(geofenceErrorEventsManager)
                        .mergeWith(sendScreenLogsToFirebaseStorage());

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        // Booleans are dropped here, so a false from a failed branch is not passed
                        // on to the caller.
                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the zip, the user-data read, or the screen-record branch
                            // are forwarded to the outer emitter.
                            emitter.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            // Completion is forwarded only after all merged branches have
                            // finished.
                            emitter.onComplete();
                        }
                    });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Appends ".txt" and uploads the bytes to logPath plus the file name in a fixed bucket, so the
     * object path is, for example,
     * "logs/<app>/3.6.0/Pixel_30/<timestamp>/PULSATE_FCM-<timestamp>.txt".
     */
    private static Observable<Boolean> sendLogs(String logFile, String logPath, byte[] bytes) {
        return Observable.<Boolean>create(emitter -> {
            FirebaseStorage storage = FirebaseStorage.getInstance("gs://sdk-logs.example");
            StorageReference storageRef = storage.getReference();
            String fileName = logFile + ".txt";

            UploadTask uploadTask = storageRef.child(logPath + fileName).putBytes(bytes);
            uploadTask.addOnFailureListener(exception -> {
                // tryOnError skips delivery instead of raising a global RxJava error when the
                // downstream is already disposed.
                emitter.tryOnError(exception);
            }).addOnSuccessListener(taskSnapshot -> {
                // Success emits a single true and then completes, which singleOrError in the
                // screen-record path relies on.
                emitter.onNext(true);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Appends twelve labelled lines and a blank line to the given builder and returns the same
     * builder; permission and radio states are read at call time, so each file's header shows the
     * state at the moment it was built.
     */
    private static StringBuilder addBasicLogs(StringBuilder stringBuilder, PulsateUserDataDBO userData) {
        stringBuilder.append("SDK Version: ").append("3.6.0").append("\n");
        stringBuilder.append("App Version: ").append(getAppVersion()).append("\n");
        stringBuilder.append("MinSDK: ").append(getMinSDK()).append(", TargetSDK: ").append(getTargetSDK()).append("\n");
        stringBuilder.append("Alias: ").append(userData.alias).append("\n");
        stringBuilder.append("Privacy: ").append(userData.privacy).append("\n");
        stringBuilder.append("Pulsate Push Enabled: ").append(userData.isPushEnabled).append("\n");
        stringBuilder.append("Pulsate Location Enabled: ").append(userData.isLocationEnabled).append("\n");
        stringBuilder.append("Location Granted: ").append(isLocationPermissionGranted()).append("\n");
        stringBuilder.append("Background Location Granted: ").append(isBackgroundLocationPermissionGranted()).append("\n");
        stringBuilder.append("Push Granted: ").append(isPushPermissionGranted()).append("\n");
        stringBuilder.append("BLE State: ").append(getBLEState()).append("\n");
        stringBuilder.append("Location State: ").append(getLocationState()).append("\n");
        stringBuilder.append("\n");
        return stringBuilder;
    }

    /**
     * A labelRes of 0 means the label is not a resource, so nonLocalizedLabel is used instead; if
     * that is also null, toString throws.
     */
    private static String getApplicationName() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * ApplicationInfo.minSdkVersion exists only from API 24, so older devices report "0".
     */
    private static String getMinSDK() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int minSDK = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            minSDK = applicationInfo.minSdkVersion;
        }
        return "" + minSDK;
    }

    private static String getTargetSDK() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int targetSDK = applicationInfo.targetSdkVersion;
        return "" + targetSDK;
    }

    /**
     * Falls back to "0.0" when the package lookup fails; a null versionName is appended to the
     * header as "null".
     */
    private static String getAppVersion() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        String appVersion = "0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Reports "unknown" when the device lacks Bluetooth LE, otherwise "on" or "off" according to
     * the default adapter's enabled state.
     */
    private static String getBLEState() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        PackageManager packageManager = context.getPackageManager();

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return "unknown";
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            return "off";
        } else {
            return "on";
        }
    }

    /**
     * Each provider check has its own try, so a failure leaves only that provider false, for
     * example "GPS: true Network: false".
     */
    private static String getLocationState() {
        LocationManager lm = (LocationManager) Pulsate.mPulsateDaggerComponent.application().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "GPS: " + gps_enabled + " Network: " + network_enabled;
    }

    /**
     * Either fine or coarse location counts as granted.
     */
    private static boolean isLocationPermissionGranted() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        int fineLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocation == PackageManager.PERMISSION_GRANTED || coarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before API 29 there is no separate background location permission, so older devices report
     * true.
     */
    private static boolean isBackgroundLocationPermissionGranted() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int backgroundLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            return backgroundLocation == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Reflects whether the user allows notifications for the app as a whole, not any single
     * channel.
     */
    private static boolean isPushPermissionGranted() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

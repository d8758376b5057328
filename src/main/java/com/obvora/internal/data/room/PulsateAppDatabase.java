/*
 * Builds and hands out one process-wide encrypted Room database that exposes seven DAOs, and holds
 * the schema migrations from version 1 up to 4. getInstance creates the database on its first
 * call. It wraps a passphrase from PulsateUtils in a SafeRoom SafeHelperFactory so that SQLCipher
 * opens the store, and chooses an in-memory or on-disk build from the test flag. Both builds
 * register the same three migrations, which Room chains in order, so a store at version 1 runs
 * 1→2, 2→3 and 3→4 in a single open.
 */
package com.obvora.internal.data.room;

import android.app.Application;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.util.PulsateUtils;

import java.io.UnsupportedEncodingException;

/**
 * Room generates the concrete subclass that implements the DAO getters; callers obtain it through
 * getInstance rather than constructing it.
 */
public abstract class PulsateAppDatabase extends RoomDatabase {

    /**
     * Cached instance, written only inside the synchronized getInstance, so once set every later
     * call returns this same object.
     */
    private static PulsateAppDatabase mPulsateAppDatabase;

    public abstract PulsateInboxDao pulsateInboxDao();

    public abstract PulsateBeaconDao pulsateBeaconDao();

    public abstract PulsateGeofenceDao pulsateGeofenceDao();

    public abstract PulsateSettingsDao pulsateSettingsDao();

    public abstract PulsateUserDao pulsateUserDao();

    public abstract PulsateLogsDao pulsateLogsDao();

    public abstract PulsateAnalyticsDao pulsateAnalyticsDao();

    /**
     * Synchronized on the class, so concurrent first calls cannot build two databases; after the
     * first build the application argument is ignored.
     */
    public static synchronized PulsateAppDatabase getInstance(Application application) {
        if (mPulsateAppDatabase == null) {
            SafeHelperFactory supportFactory = null;
            try {
                // SafeHelperFactory.fromUser takes an Editable, hence the SpannableStringBuilder
                // around the secret; the checked UnsupportedEncodingException caught below comes
                // from a call inside this try.
                supportFactory = SafeHelperFactory.fromUser(new SpannableStringBuilder(PulsateUtils.getDatabaseSecret()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // In test mode the database is kept in memory.
            if (PulsateDebugLogs.TEST_MODE) {
                // allowMainThreadQueries lifts Room's check that otherwise throws
                // IllegalStateException for queries on the main thread; the contents are lost when
                // the process ends.
                mPulsateAppDatabase = Room.inMemoryDatabaseBuilder(application, PulsateAppDatabase.class)
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .openHelperFactory(supportFactory)
                        .build();
            } else {
                // The on-disk build keeps Room's main-thread check, so queries against it must run
                // off the main thread.
                mPulsateAppDatabase = Room.databaseBuilder(application, PulsateAppDatabase.class, "pulsate-db")
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .openHelperFactory(supportFactory)
                        .build();
            }
        }

        return mPulsateAppDatabase;
    }

    /**
     * Adds the pulsate_logs table; its columns and types must match what Room expects for the logs
     * entity, or Room's schema check fails when the database opens after migrating.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE 'pulsate_logs' ('uid' INTEGER NOT NULL, 'tag' TEXT, 'message' TEXT, 'time' INTEGER, PRIMARY KEY('uid'))"
            );
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Existing settings rows receive the column default, and the timestamp column added
            // next starts as NULL in each of them.
            database.execSQL(
                    "ALTER TABLE 'pulsate_settings' ADD COLUMN 'serverUrl' TEXT DEFAULT 'https://app.vendor.example'"
            );

            database.execSQL(
                    "ALTER TABLE 'pulsate_settings' ADD COLUMN 'lastSessionStartMillis' INTEGER"
            );

            // Each of the six tables below is dropped before it is created, so the step succeeds
            // whether or not the table already exists, and any rows it held are discarded.
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_geofence_logs'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_geofence_logs' ('logUuid' TEXT PRIMARY KEY NOT NULL,'geofenceGuid' TEXT NOT NULL,'geofenceName' TEXT NOT NULL,'geofenceEvent' INTEGER NOT NULL,'geofenceEventTime' INTEGER NOT NULL,'geofenceTriggeringLat' REAL NOT NULL,'geofenceTriggeringLng' REAL NOT NULL,'geofenceEventStatus' TEXT NOT NULL,'geofenceEventStatusMessage' TEXT NOT NULL,'geofenceEventDetails' TEXT NOT NULL)"
            );

            database.execSQL("DROP TABLE IF EXISTS 'pulsate_beacon_logs'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_beacon_logs' ('logUuid' TEXT PRIMARY KEY NOT NULL,'beaconUuid' TEXT NOT NULL,'beaconMajor' TEXT NOT NULL,'beaconMinor' TEXT NOT NULL,'beaconEvent' TEXT NOT NULL,'beaconEventTime' INTEGER NOT NULL,'beaconEventStatus' TEXT NOT NULL,'beaconEventStatusMessage' TEXT NOT NULL,'beaconEventDetails' TEXT NOT NULL)"
            );

            database.execSQL("DROP TABLE IF EXISTS 'pulsate_active_beacon'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_active_beacon' ('uid' TEXT PRIMARY KEY NOT NULL,'id1' TEXT NOT NULL,'id2' TEXT NOT NULL,'id3' TEXT NOT NULL,'time_millis' INTEGER NOT NULL,'event' TEXT NOT NULL)"
            );

            database.execSQL("DROP TABLE IF EXISTS 'pulsate_beacon'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_beacon' ('uid' TEXT PRIMARY KEY NOT NULL,'uuid' TEXT NOT NULL,'major' TEXT NOT NULL,'minor' TEXT NOT NULL)"
            );

            database.execSQL("DROP TABLE IF EXISTS 'pulsate_active_geofence'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_active_geofence' ('uid' TEXT PRIMARY KEY NOT NULL,'guid' TEXT NOT NULL,'transition' INTEGER NOT NULL,'time_millis' INTEGER NOT NULL)"
            );

            database.execSQL("DROP TABLE IF EXISTS 'pulsate_last_location'");
            database.execSQL(
                    "CREATE TABLE 'pulsate_last_location' ('uid' TEXT PRIMARY KEY NOT NULL,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL)"
            );
        }
    };

    /**
     * Last step in the chain; a database already at version 3 applies only this step.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE 'pulsate_screen_record' ('uid' INTEGER PRIMARY KEY AUTOINCREMENT, 'name' TEXT, 'startAt' INTEGER, 'endAt' INTEGER, 'timeSpent' REAL)"
            );

            // SQLite rejects adding a NOT NULL column without a non-null default, so DEFAULT 1 is
            // required, and it fills every existing settings row.
            database.execSQL(
                    "ALTER TABLE 'pulsate_settings' ADD COLUMN 'isFirstLocationPermissionAsk' INTEGER DEFAULT 1 NOT NULL"
            );

            // Existing user rows get an empty string rather than NULL.
            database.execSQL(
                    "ALTER TABLE 'pulsate_user_data' ADD COLUMN 'phoneNumber' TEXT DEFAULT ''"
            );
        }
    };
}

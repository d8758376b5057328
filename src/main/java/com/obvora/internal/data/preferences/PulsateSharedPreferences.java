/*
 * Moves the old SDK state (guid, push token, app id, app key and alias) out of a legacy
 * preferences file into the data manager, one value at a time. The singleton needs
 * Pulsate.mPulsateDaggerComponent to be set before migration runs, since both the application and
 * the data manager are taken from it. The file is cleared only after every write has completed.
 */
package com.obvora.internal.data.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;

import io.reactivex.Completable;

/**
 * The SharedPreferences file that older SDK versions kept their state in. Its values are moved into
 * the database once, then the file is cleared.
 */
public class PulsateSharedPreferences {
    private static final String PREFERENCES_NAME = "PulsateSharedPreferences";
    private static final String KEY_GUID = "guid";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "apiKey";
    private static final String KEY_ALIAS = "alias";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     */
    private static PulsateSharedPreferences mInstance;

    public static synchronized PulsateSharedPreferences getInstance() {
        if (mInstance == null) {
            mInstance = new PulsateSharedPreferences();
        }
        return mInstance;
    }

    public void migrateSharedPreferencesToDatabase() {
        Application application = Pulsate.mPulsateDaggerComponent.application();
        SharedPreferences preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // An empty or missing file means nothing to migrate, so the database is not touched.
        if (preferences.getAll().isEmpty()) {
            return;
        }
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // Starting from an already-completed Completable lets each andThen run after the one
        // before, giving the order guid, FCM token, app id, app key, then alias.
        Completable migration = Completable.complete();
        migration = migration.andThen(setting(dataManager, preferences, KEY_GUID, "UPDATE_GUID"));
        migration = migration.andThen(setting(dataManager, preferences, KEY_FCM_TOKEN, "UPDATE_FCM_TOKEN"));
        migration = migration.andThen(setting(dataManager, preferences, KEY_APP_ID, "UPDATE_APP_ID"));
        migration = migration.andThen(setting(dataManager, preferences, KEY_APP_KEY, "UPDATE_APP_KEY"));
        String alias = preferences.getString(KEY_ALIAS, null);
        if (alias != null) {
            // The alias is not a setting; it goes through setCurrentUser instead of
            // updateSettings.
            migration = migration.andThen(dataManager.setCurrentUser(alias));
        }
        // On success the file is cleared asynchronously with apply. On any error the stack trace
        // is printed and the file keeps its values.
        migration.subscribe(() -> preferences.edit().clear().apply(), Throwable::printStackTrace);
    }

    /**
     * A key that is absent yields a completed Completable, so the chain skips it without writing
     * anything.
     */
    private static Completable setting(PulsateDataManager dataManager, SharedPreferences preferences, String key, String setting) {
        String value = preferences.getString(key, null);
        return value == null ? Completable.complete() : dataManager.updateSettings(setting, value);
    }
}

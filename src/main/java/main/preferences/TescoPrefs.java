package main.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file, apart from Settings' configuration file: the handset id.
 */
public class TescoPrefs {
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_HANDSET_ID = "handsetId";

    private final SharedPreferences preferences;

    public TescoPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved handset id, or null when none was saved.
     */
    public String getHeadsetId() {
        return preferences.getString(KEY_HANDSET_ID, null);
    }

    public void setHandsetId(String handsetId) {
        preferences.edit().putString(KEY_HANDSET_ID, handsetId).commit();
    }
}

package main.activities;

import android.os.Bundle;

import main.R;

/**
 * Hosts the settings page under the status bar.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setActionBar(R.string.settings, R.string.settings, true, -1);
    }
}

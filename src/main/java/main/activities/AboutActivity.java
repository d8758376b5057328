/*
 * Fills the about layout with the build's version name and code, and a tap on the privacy link
 * opens BrowserActivity with a title and the privacy URL from Settings.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import main.BuildConfig;
import main.R;
import main.Settings;

/**
 * The app's name and version, with the privacy policy.
 */
public class AboutActivity extends BaseTitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setActionBar(R.string.about, 0, true, -1);

        TextView version = (TextView) findViewById(R.id.aboutVersion);
        // about_version takes two format arguments, the version name and then the version code, in
        // that order.
        version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));

        findViewById(R.id.aboutPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
                intent.putExtra("title", getString(R.string.help_privacy_link));
                // The URL is read from Settings when the link is tapped, not when the screen is
                // built.
                intent.putExtra("url", Settings.getPrivacyUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.app_name;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }
}

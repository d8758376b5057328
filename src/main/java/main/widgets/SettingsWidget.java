package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;
import main.Settings;

/**
 * A settings row: title, description and a switch bound to the boolean Settings key named by the
 * unprefixed "key" attribute ("title" and "description" set the texts). A tap flips the
 * switch, stores the new value and tells the callback; setChecked never calls the callback.
 */
public class SettingsWidget extends RelativeLayout {

    public interface StateChangedCallback {
        void onStateChanged(boolean newState);
    }

    private final TextView title;
    private final TextView description;
    private final CompoundButton toggle;
    private final String settingsKey;
    private StateChangedCallback callback;

    public SettingsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.settings_widget, this, true);
        title = (TextView) findViewById(R.id.settingsWidgetTitle);
        description = (TextView) findViewById(R.id.settingsWidgetDescription);
        toggle = (CompoundButton) findViewById(R.id.settingsWidgetSwitch);

        settingsKey = attrs.getAttributeValue(null, "key");
        setText(title, attrs, "title");
        setText(description, attrs, "description");
        toggle.setChecked(settingsKey != null && Settings.getBoolean(settingsKey));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newState = !toggle.isChecked();
                setChecked(newState, true);
                if (callback != null) {
                    callback.onStateChanged(newState);
                }
            }
        });
    }

    private static void setText(TextView view, AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            view.setText(resId);
        } else {
            view.setText(attrs.getAttributeValue(null, name));
        }
    }

    public void setCallback(StateChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the value; with save it is also stored under the widget's key.
     */
    public void setChecked(boolean checked, boolean save) {
        toggle.setChecked(checked);
        if (save && settingsKey != null) {
            // Wi-Fi and mobile data go through their setters, which keep the rule between the two.
            if (settingsKey.equals("PreferWifi")) {
                Settings.setPreferWifi(checked);
            } else if (settingsKey.equals("AllowMobileData")) {
                Settings.setAllowMobileData(checked);
            } else {
                Settings.setBoolean(settingsKey, checked);
            }
        }
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        title.setEnabled(enabled);
        description.setEnabled(enabled);
        toggle.setEnabled(enabled);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDescription(String text) {
        description.setText(text);
    }
}

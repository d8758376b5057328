/*
 * Builds the custom action bar used by the activation screens, overriding both setActionBar
 * overloads of BaseActivity. Each one inflates the custom layout with its drawer icon hidden and
 * records the help message id. The int overload takes a string resource and stores it as titleId.
 * The String overload stores -1 and shows the title as white HTML text. In both, a given icon
 * blanks the title, and showAsClose switches the up arrow on.
 */
package main.activities;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import main.R;

public class ActivationBaseActivity extends BaseActivity{

    @Override
    protected void setActionBar(int title, int help, boolean showAsClose, int icon) {
        this.titleId = title;
        this.helpMessageId = help;

        ActionBar actionBar = getSupportActionBar();
        View myCustomView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        TextView titleTextView = ((TextView)myCustomView.findViewById(R.id.title));
        ImageView drawerIcon = (ImageView)myCustomView.findViewById(R.id.drawerIcon);
        // INVISIBLE rather than GONE keeps the icon's space, so the title sits where it does on
        // other screens.
        drawerIcon.setVisibility(View.INVISIBLE);
        actionBar.setCustomView(myCustomView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        boolean setIcon = false;

        // An icon of -1 means none, and a transparent drawable is set in place of the previous
        // icon.
        if (icon != -1) {
            actionBar.setIcon(icon);
            setIcon = true;
        } else {
            actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        // A title of -1, or any icon, leaves the title text empty.
        if (title == -1 || setIcon) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(getString(title));
        }

        // The home button stays enabled; the up arrow shows only when showAsClose is true.
        actionBar.setHomeButtonEnabled(true);
        if(showAsClose){
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void setActionBar(String title, int help, boolean showAsClose, int icon) {
        // -1 records that the title was given as text rather than as a resource.
        this.titleId = -1;
        this.helpMessageId = help;

        ActionBar actionBar = getSupportActionBar();
        View myCustomView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        TextView titleTextView = ((TextView)myCustomView.findViewById(R.id.title));
        ImageView drawerIcon = (ImageView)myCustomView.findViewById(R.id.drawerIcon);
        drawerIcon.setVisibility(View.INVISIBLE);
        actionBar.setCustomView(myCustomView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        boolean setIcon = false;

        if (icon != -1) {
            actionBar.setIcon(icon);
            setIcon = true;
        } else {
            actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        if (title == null || setIcon) {
            titleTextView.setText("");
        } else {
            // The title is treated as HTML inside a white font tag, so entities such as &nbsp; and
            // any markup in it are rendered.
            titleTextView.setText(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        }

        actionBar.setHomeButtonEnabled(true);
        if(showAsClose){
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
}

/*
 * Lets the user choose between local (PSTN), Wi-Fi-only and Wi-Fi-plus-mobile-data calling, and
 * stores the choice as two Settings flags, preferWifi and allowMobileData. onCreate shows only the
 * rows enabled by the variant bitmask and pre-checks one radio from the stored flags. It attaches
 * the check listeners last, so these setup checks don't react. In normal mode, checking a radio
 * opens a confirmation dialog and Settings change only on confirm; cancel puts the earlier
 * selection back. When launched with the "fromSetup" extra, a check applies at once, and each
 * applied change is reported to MasterTracker.
 */
package main.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import main.MessageBox;
import main.R;
import main.Settings;
import main.utils.tracking.MasterTracker;
import main.widgets.CallingCardTextView;

public class SelectCallTypeActivity extends BaseActivity
{

    //========================BEGIN VARIABLES====================//
    public static int CT_PSTN = 0x4;
    public static int CT_WIFI = 0x2;
    public static int CT_DATA = 0x1;

    CallingCardTextView header;



    RelativeLayout buttonHolder;
    Button continueButton;
    RadioButton radioButtonLocalCalls;
    RadioButton radioButtonWifi;
    RadioButton radioButtonWifiMobileData;
    /**
     * Set in onCreate when the intent carries fromSetup=true; the check listeners read it to
     * decide between confirming through a dialog and applying the change immediately.
     */
    boolean isFromSetup = false;
    CallingCardTextView localHeader;
    CallingCardTextView wifiHeader;
    CallingCardTextView wifiDataHeader;
    RelativeLayout localCallHolder;
    RelativeLayout wifiRow;
    RelativeLayout wifiMobileData;

    /**
     * Held in fields because the switch and cancel methods detach all three listeners and must
     * attach these same instances again afterwards.
     */
    CompoundButton.OnCheckedChangeListener localCallListener;
    CompoundButton.OnCheckedChangeListener wifiCallListener;
    CompoundButton.OnCheckedChangeListener wifiMobileDataListener;
    //========================END VARIABLES======================//


    //========================BEGIN OVERRIDES====================//
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_call_type_activity);
        setActionBar(R.string.select_call_type, R.string.help, true, -1);

        localHeader = (CallingCardTextView) findViewById(R.id.localHeader);
        wifiHeader = (CallingCardTextView) findViewById(R.id.wifiHeader);
        wifiDataHeader = (CallingCardTextView) findViewById(R.id.mobileDataHeader);

        localHeader.setText(Html.fromHtml(getString(R.string.local_number_title)));
        wifiHeader.setText(Html.fromHtml(getString(R.string.wifi_title)));
        wifiDataHeader.setText(Html.fromHtml(getString(R.string.wifi_data_title)));

        localCallHolder = (RelativeLayout) findViewById(R.id.localCallHolder);
        // Row shown only when the PSTN bit is set in the variant value; otherwise GONE, so it
        // takes no space in the layout.
        localCallHolder.setVisibility(((Settings.getVarientCallTypeInt() & CT_PSTN) == CT_PSTN) ? View.VISIBLE : View.GONE);
        // The radio field is assigned further down in onCreate, but a click can only arrive after
        // onCreate returns, so it is set by then.
        localCallHolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only this row checks isEnabled before checking its radio; the Wi-Fi and
                // mobile-data rows check theirs unconditionally.
                if (radioButtonLocalCalls.isEnabled())
                    radioButtonLocalCalls.setChecked(true);
            }
        });


        wifiRow = (RelativeLayout) findViewById(R.id.wifiHolder);
        wifiRow.setVisibility(((Settings.getVarientCallTypeInt() & CT_WIFI) == CT_WIFI) ? View.VISIBLE : View.GONE);
        wifiRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                radioButtonWifi.setChecked(true);
            }
        });

        radioButtonLocalCalls = (RadioButton) findViewById(R.id.radioButtonLocalCalls);
        radioButtonWifi = (RadioButton) findViewById(R.id.radioButtonWifi);
        radioButtonWifiMobileData = (RadioButton) findViewById(R.id.radioButtonWifiMobileData);

        wifiMobileData = (RelativeLayout) findViewById(R.id.wifiMobileDataHolder);
        wifiMobileData.setVisibility(((Settings.getVarientCallTypeInt() & CT_DATA) == CT_DATA) ? View.VISIBLE : View.GONE);
        wifiMobileData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                radioButtonWifiMobileData.setChecked(true);
            }
        });

        // Initial selection from stored flags, with allowMobileData taking priority over
        // preferWifi and local calling as the fallback when both are false. No listener is
        // attached yet, so no dialog opens here.
        if (Settings.getAllowMobileData())
            radioButtonWifiMobileData.setChecked(true);
        else if (Settings.getPreferWifi())
            radioButtonWifi.setChecked(true);
        else radioButtonLocalCalls.setChecked(true);


        buttonHolder = (RelativeLayout) findViewById(R.id.buttonHolder);
        continueButton = (Button) findViewById(R.id.continueButton);



        // Continue only closes the screen; every confirmed choice has already been written to
        // Settings by the select methods.
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });



        // Setup mode re-selects from Settings.getDefaultCallType(), compared case-insensitively,
        // and writes the matching flags right away through the select methods. "None" unchecks all
        // three radios and disables Continue until the user picks one. Any other string leaves the
        // selection made from the stored flags.
        if (getIntent().getBooleanExtra("fromSetup", false))
        {
            header = (CallingCardTextView) findViewById(R.id.header);
            header.setText(R.string.select_call_type_from_settings_header);
            String prefix = Settings.getDefaultCallType();
            if (prefix.equalsIgnoreCase("PSTN"))
            {
                radioButtonLocalCalls.setChecked(true);
                selectLocalCalling();
            }
            else if (prefix.equalsIgnoreCase("WIFI"))
            {
                radioButtonWifi.setChecked(true);
                selectWifiCalling();
            }
            else if (prefix.equalsIgnoreCase("mobiledata"))
            {
                radioButtonWifiMobileData.setChecked(true);
                selectWifiMobileDataCalling();
            }
            else if (prefix.equalsIgnoreCase("None"))
            {
                continueButton.setEnabled(false);
                radioButtonWifiMobileData.setChecked(false);
                radioButtonWifi.setChecked(false);
                radioButtonLocalCalls.setChecked(false);
            }
            // Set only after the selection above; the listeners are not attached until later, so
            // the order has no effect on them.
            isFromSetup = true;
            buttonHolder.setVisibility(View.VISIBLE);
        }


        // Each listener acts only when its radio becomes checked; the uncheck events caused by the
        // select and show methods are ignored.
        localCallListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                if (value)
                {
                    if (!isFromSetup)
                        showChangeToLocalCallingAlert();
                    else switchToLocalCalling();
                }
            }
        };

        wifiCallListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                if (value)
                {
                    if (!isFromSetup)
                        showChangeToWifiCallingAlert();
                    else switchToWifi();
                }
            }
        };

        wifiMobileDataListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                if (value)
                {
                    if (!isFromSetup)
                        showChangeToWifiMobileDataCallingAlert();
                    else switchToWifiMobile();
                }
            }
        };


        // Attached after every programmatic setChecked in onCreate, so neither the initial
        // selection nor the setup-mode selection triggers a dialog.
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);

        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);

        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }

    /**
     * Unchecks the other two radios first so that only local appears selected while the dialog is
     * up. The "%" in the confirmation text is replaced with the option name. The dialog is not
     * cancelable, so only Cancel or Confirm closes it, and Settings stay untouched until Confirm.
     */
    public void showChangeToLocalCallingAlert()
    {
        radioButtonWifi.setChecked(false);
        radioButtonWifiMobileData.setChecked(false);
        new MessageBox(this).withMessage(getString(R.string.confirm_call_type_switch).replace("%", getString(R.string.local_number_calling)), R.string.add_phone_number_resp_error)
                .setNegativeButton(getString(R.string.cancel), new Runnable()
        {
            @Override
            public void run()
            {
                cancelSwitchToLocalCalling();
            }
        }).setPositiveButton(getString(R.string.confirm_num), new Runnable()
        {
            @Override
            public void run()
            {
                switchToLocalCalling();
            }
        }).setCancelable(false).show();
    }

    /**
     * Unchecks local, then detaches all listeners before re-checking the earlier choice so that
     * this check opens no second dialog. The earlier choice is read from Settings, which still
     * hold the pre-dialog values: allowMobileData true means mobile data, otherwise Wi-Fi.
     */
    private void cancelSwitchToLocalCalling()
    {
        radioButtonLocalCalls.setChecked(false);
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        if (Settings.getAllowMobileData())
            radioButtonWifiMobileData.setChecked(true);
        else radioButtonWifi.setChecked(true);
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }


    /**
     * Persists local calling with listeners detached, then reattaches them so later user taps are
     * handled again.
     */
    private void switchToLocalCalling()
    {
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        selectLocalCalling();
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }



    /**
     * Same flow as the local alert: the other radios are cleared, and Settings change only through
     * switchToWifi on Confirm.
     */
    public void showChangeToWifiCallingAlert()
    {
        radioButtonLocalCalls.setChecked(false);
        radioButtonWifiMobileData.setChecked(false);
        new MessageBox(this).withMessage(getString(R.string.confirm_call_type_switch).replace("%", getString(R.string.wifi_only_calling)), R.string.add_phone_number_resp_error)
                .setNegativeButton(getString(R.string.cancel), new Runnable()
        {
            @Override
            public void run()
            {
                cancelSwitchToWifi();
            }
        }).setPositiveButton(getString(R.string.confirm_num), new Runnable()
        {
            @Override
            public void run()
            {
                switchToWifi();
            }
        }).setCancelable(false).show();
    }


    /**
     * Restores the earlier choice from unchanged Settings: mobile data if allowMobileData,
     * otherwise local. Listeners are off during the re-check to avoid another dialog.
     */
    private void cancelSwitchToWifi()
    {
        radioButtonWifi.setChecked(false);
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        if (Settings.getAllowMobileData())
            radioButtonWifiMobileData.setChecked(true);
        else radioButtonLocalCalls.setChecked(true);
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }

    /**
     * Persists Wi-Fi-only calling with all three listeners detached for the duration.
     */
    private void switchToWifi()
    {
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        selectWifiCalling();
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }

    /**
     * Same flow for Wi-Fi plus mobile data; Settings change only through switchToWifiMobile on
     * Confirm.
     */
    public void showChangeToWifiMobileDataCallingAlert()
    {
        radioButtonLocalCalls.setChecked(false);
        radioButtonWifi.setChecked(false);
        new MessageBox(this).withMessage(getString(R.string.confirm_call_type_switch).replace("%", getString(R.string.wifi_mobile_data_callilg)), R.string.add_phone_number_resp_error)
                .setNegativeButton(getString(R.string.cancel), new Runnable()
        {
            @Override
            public void run()
            {
                cancelSwitchToWifiMobile();
            }
        }).setPositiveButton(getString(R.string.confirm_num), new Runnable()
        {
            @Override
            public void run()
            {
                switchToWifiMobile();
            }
        }).setCancelable(false).show();
    }

    /**
     * Here the fallback comes from preferWifi, since allowMobileData was false before this dialog
     * whenever mobile data was not already the stored choice: preferWifi true gives Wi-Fi,
     * otherwise local.
     */
    private void cancelSwitchToWifiMobile()
    {
        radioButtonWifiMobileData.setChecked(false);
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        if (Settings.getPreferWifi())
            radioButtonWifi.setChecked(true);
        else radioButtonLocalCalls.setChecked(true);
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }


    /**
     * Persists Wi-Fi plus mobile data with listeners detached, then reattaches them.
     */
    private void switchToWifiMobile()
    {
        radioButtonLocalCalls.setOnCheckedChangeListener(null);
        radioButtonWifi.setOnCheckedChangeListener(null);
        radioButtonWifiMobileData.setOnCheckedChangeListener(null);
        selectWifiMobileDataCalling();
        radioButtonLocalCalls.setOnCheckedChangeListener(localCallListener);
        radioButtonWifi.setOnCheckedChangeListener(wifiCallListener);
        radioButtonWifiMobileData.setOnCheckedChangeListener(wifiMobileDataListener);
    }


    /**
     * Up navigation is blocked while no radio is checked, which happens after a setup default of
     * "None". The message's OK action is empty, so the user stays on the screen; otherwise the
     * activity finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (!radioButtonWifiMobileData.isChecked() && !radioButtonWifi.isChecked() && !radioButtonLocalCalls.isChecked())
                {
                    new MessageBox(this).withMessage(getString(R.string.select_call_type_to_continue))
                            .setPositiveButton(getString(R.string.ok), new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                }
                            }).show();
                } else
                    finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Wi-Fi only means preferWifi=true and allowMobileData=false. Continue is re-enabled in case
     * setup mode disabled it.
     */
    private void selectWifiCalling()
    {
        Settings.setPreferWifi(true);
        Settings.setAllowMobileData(false);
        radioButtonLocalCalls.setChecked(false);
        radioButtonWifiMobileData.setChecked(false);
        continueButton.setEnabled(true);
        checkAndUpdateTracking();
    }

    /**
     * Local calling means both flags false; checkAndUpdateTracking then reports "PSTN" unless
     * travel mode is on.
     */
    private void selectLocalCalling()
    {
        Settings.setPreferWifi(false);
        Settings.setAllowMobileData(false);
        radioButtonWifi.setChecked(false);
        radioButtonWifiMobileData.setChecked(false);
        continueButton.setEnabled(true);
        checkAndUpdateTracking();
    }

    /**
     * Mobile data means both flags true, which is the combination onCreate and
     * checkAndUpdateTracking test first.
     */
    private void selectWifiMobileDataCalling()
    {
        radioButtonWifi.setChecked(false);
        Settings.setPreferWifi(true);
        Settings.setAllowMobileData(true);
        radioButtonLocalCalls.setChecked(false);
        continueButton.setEnabled(true);
        checkAndUpdateTracking();
    }

    /**
     * Chooses the tracking label from the stored flags in priority order: allowMobileData gives
     * "Wi-Fi and Mobile Data"; otherwise travel mode or preferWifi gives "Wi-Fi"; otherwise
     * "PSTN". With travel mode on, a local selection is therefore reported as "Wi-Fi".
     */
    private void checkAndUpdateTracking()
    {
        if (Settings.getAllowMobileData())
            MasterTracker.getInstance().attrCallType("Wi-Fi and Mobile Data");
        else
        {
            if (Settings.isTravelModeEnabled())
                MasterTracker.getInstance().attrCallType("Wi-Fi");
            else if (Settings.getPreferWifi())
                MasterTracker.getInstance().attrCallType("Wi-Fi");
            else MasterTracker.getInstance().attrCallType("PSTN");
        }
    }


}

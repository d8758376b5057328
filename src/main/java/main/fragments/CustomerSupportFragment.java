/*
 * Runs a customer support screen with a web view showing the service status page, five rows that
 * open help pages in BrowserActivity, a support call and a support email prefilled with app,
 * account and device details. The call and email can also start as soon as the fragment's activity
 * is created, driven by extras on the host activity's intent. The five help rows share this
 * fragment's onClick, while the call and email rows have their own listeners that reach the same
 * methods the intent extras trigger.
 */
package main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BrowserActivity;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;

public class CustomerSupportFragment extends BaseFragment implements View.OnClickListener
{
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        rootView = super.onCreateView( inflater, container, savedInstanceState );
        initView( rootView );

        return rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        setHasOptionsMenu( false );
        // Only whether the extra is present matters, not its value; "makeCall" is checked first,
        // so an intent carrying both extras starts the call and never the email.
        if(   getActivity().getIntent().hasExtra( "makeCall" ))
        {
            onSupportCallClick();
        }
        else if(getActivity().getIntent().hasExtra( "sendEmail" ))
        {
            onEmailSupportClick();
        }

    }

    public static CustomerSupportFragment newInstance()
    {
        return new CustomerSupportFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.customer_support;
    }

    @Override
    protected int getTitleResourceId()
    {
        return 0;
    }

    @Override
    protected int getHelpMessage()
    {
        return 0;
    }

    private void initView( View rootView )
    {
        final ProgressBar statusProgress = (ProgressBar) rootView.findViewById( R.id.statusProgress );
        final WebView statusView = (WebView) rootView.findViewById( R.id.statusView );

        statusView.getSettings().setJavaScriptEnabled(true);
        statusView.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        statusView.loadUrl( Settings.getServicestatusUrl() );
        // The progress bar stays visible and the web view hidden until onPageFinished swaps them,
        // so the user never sees a half-loaded page.
        statusView.setWebViewClient(new WebViewClient()
                                    {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            statusProgress.setVisibility(View.GONE);
                                            statusView.setVisibility(View.VISIBLE);
                                        }
                                    });


        setListeners( rootView );
        ContactCustomerSupportFragment.setSupportHours(rootView);
    }

    private void setListeners( View rootView )
    {
        rootView.findViewById( R.id.rowAppFirstTime ).setOnClickListener( this );
        rootView.findViewById( R.id.rowHelpToppingUp ).setOnClickListener( this );
        rootView.findViewById( R.id.rowProblemMakingCall ).setOnClickListener( this );
        rootView.findViewById( R.id.rowBilling ).setOnClickListener( this );
        rootView.findViewById( R.id.rowBrowse ).setOnClickListener( this );
        // The call and email rows get their own listeners because onClick only knows the five help
        // rows; a view registered with this fragment as listener but missing from that switch
        // would still open BrowserActivity, with no title or url extras.
        rootView.findViewById( R.id.rowSupportCall ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onSupportCallClick();
            }
        } );

        rootView.findViewById( R.id.rowEmail ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmailSupportClick();
            }
        });
    }

    public void onEmailSupportClick()
    {
        Intent emailIntent = createCustomerSupportEmail();

        try
        {
            // The chooser lets the user pick the mail app; when no activity can take the intent,
            // the exception is caught and a short toast is shown instead.
            startActivity(Intent.createChooser( emailIntent, "Send mail..." ));
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(getActivity(), getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
        }
    }

    private Intent createCustomerSupportEmail()
    {
        Intent emailIntent = new Intent( Intent.ACTION_SEND);

        emailIntent.setType("text/plain");
        emailIntent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]{Settings.getSupportEmail()} );
        emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, getString( R.string.customer_support_email_subject ) );
        emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, createCustomerSupportEmailBody() );

        // This second setType replaces "text/plain", so the intent goes out typed as
        // "message/rfc822".
        emailIntent.setType( "message/rfc822" );
        return emailIntent;
    }

    private String createCustomerSupportEmailBody()
    {
        // The body is the auto-info line, then the app name with " v." and the version name, then
        // one "\n<label> <value>" line for each non-null value, then three newlines; for example
        // version name "2.3" with version code 45 gives "... v.2.3" followed by "\n<build label>
        // 45".
        String extraInfo = getString( R.string.customer_support_email_body_auto_info ) + "\n";
        extraInfo += getString( R.string.app_name ) + " v.";

        // If the package lookup throws, appVersion stays empty rather than null, so the build line
        // is still written with a label and no value, and the version name after " v." may be
        // missing.
        String appVersion = "";
        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0 );
            int code = pInfo.versionCode;
            extraInfo += pInfo.versionName;
            appVersion = Integer.toString( code );
        }
        catch ( Exception exc )
        {
            exc.printStackTrace();
        }

        String configFileVersion = Settings.getConfigFileVersion();
        String ratesTabelVersion = Settings.getRateTableVersion();
        String accountNumber = Settings.getPAN();
        String yourNumber = Settings.getCLI();
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;

        extraInfo += generateAutoInfoMsg( appVersion, R.string.help_email_label_build );
        extraInfo += generateAutoInfoMsg( configFileVersion, R.string.help_email_label_configuration );
        extraInfo += generateAutoInfoMsg( ratesTabelVersion, R.string.help_email_label_rates );
        extraInfo += generateAutoInfoMsg( accountNumber, R.string.help_email_label_account_number );
        extraInfo += generateAutoInfoMsg( yourNumber, R.string.help_email_label_phone_number );
        extraInfo += generateAutoInfoMsg( osVersion, R.string.customer_support_email_body_auto_info_os );
        extraInfo += generateAutoInfoMsg( deviceModel, R.string.customer_support_email_body_auto_info_device );
        extraInfo += "\n\n\n";

        return extraInfo;
    }

    private String generateAutoInfoMsg( String value, int labelId )
    {
        String text = "";
        // A null value leaves out its whole line, label included, while an empty string still
        // prints the label followed by a space.
        if ( value != null )
        {
            text = "\n" + getString( labelId ) + " " + value;
        }

        return text;
    }

    public void onSupportCallClick()
    {
        // Activated accounts call over VoIP when Wi-Fi is preferred and over PSTN otherwise, both
        // tagged SUPPORT, and then close the host activity; accounts that are not activated always
        // dial over PSTN tagged TOPUP, and the host activity stays open.
        if( Settings.getActivationFlag() )
        {
            if( Settings.getPreferWifi() )
            {
                // VoIP call
                new CallDirectionHelper(MainActivity.getInstance())
                        .setDestination(Settings.getSupportPhone())
                        .setCallType(CallType.VOIP)
                        .setCallFrom(CallFrom.SUPPORT)
                        .makeCall();
            }
            else
            {
                // PSTN call
                CallingCardApplication
                        .from( getActivity() )
                        .dial( getActivity(), new PstnCallDetails( getPSTNSupportNumber(),
                                                                   getPSTNSupportNumber(),
                                                                   CallFrom.SUPPORT ));
            }

            // finish runs right after the call is handed off, and overridePendingTransition with
            // 0, 0 removes the exit animation so the screen does not visibly slide away.
            getActivity().finish();
            getActivity().overridePendingTransition( 0, 0 );
        }
        else
        {
            CallingCardApplication
                .from( getActivity() )
                .dial( getActivity(), new PstnCallDetails( getPSTNSupportNumber(),
                                                            getPSTNSupportNumber(),
                                                            CallFrom.TOPUP ));
        }
    }

    /**
     * Normalizes the support number for PSTN dialing: a leading "0" is replaced by the variant
     * dialing code, so "0123" becomes that code followed by "123"; a number without "+" gets one
     * prefixed, so "4412" becomes "+4412"; a number already starting with "+" is returned as it
     * is.
     */
    private String getPSTNSupportNumber()
    {
        String number = Settings.getSupportPhone();
        if ( number.startsWith( "0" ) )
        {
            number = Settings.getVarientDialingCode() + number.substring( 1 );
        }
        else if ( !number.startsWith( "+" ) )
        {
            number = "+" + number;
        }

        return number;
    }

    /**
     * Reads a string extra from the host intent and, if it is absent, falls back to an int extra
     * named with "Id" appended and treats it as a string resource; a missing resource id reads as
     * 0, and then null is returned.
     */
    private String getExtraStringWithDefault( String extra )
    {
        String value = getActivity().getIntent().getStringExtra( extra );
        if ( value == null )
        {
            int valueId = getActivity().getIntent().getIntExtra( extra + "Id", 0 );
            if ( valueId != 0 )
            {
                value = getString( valueId );
            }
        }
        return value;
    }

    @Override
    public void onClick( View v )
    {
        int id = v.getId();
        // The intent is built before the switch, so every path reaches startActivity with at most
        // the title and url extras set for the tapped row.
        Intent intent = new Intent( getActivity(), BrowserActivity.class );

        switch ( id )
        {
            case R.id.rowAppFirstTime:
            {
                intent.putExtra( "title", getString( R.string.faq_1_title ) );
                intent.putExtra( "url", getString( R.string.faq_1_url ) );
            }
            break;
            case R.id.rowHelpToppingUp:
            {
                intent.putExtra( "title", getString( R.string.faq_2_title ) );
                intent.putExtra( "url", getString( R.string.faq_2_url ) );
            }
            break;
            case R.id.rowProblemMakingCall:
            {
                intent.putExtra( "title", getString( R.string.faq_3_title ) );
                intent.putExtra( "url", getString( R.string.faq_3_url ) );
            }
            break;
            case R.id.rowBilling:
            {
                intent.putExtra( "title", getString( R.string.faq_4_title ) );
                intent.putExtra( "url", getString( R.string.faq_4_url ) );
            }
            break;
            case R.id.rowBrowse:
            {
                intent.putExtra( "title", getString( R.string.faq_5_title ) );
                intent.putExtra( "url", getString( R.string.faq_5_url ) );
            }
            break;
        }

        startActivity( intent );
    }
}

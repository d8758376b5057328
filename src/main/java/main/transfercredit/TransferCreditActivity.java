/*
 * Lets the user send part of their calling credit to another phone number. The number comes either
 * from an intent extra, which locks the selection, or from an autocomplete list of device contacts
 * loaded by GetContactsTask once READ_CONTACTS is granted. The amount comes from
 * ViewSelectValueController, which shares this activity's binding. transferCredit normalises the
 * number, runs TransferCreditTask, and in its callback records a recent-call row on success and
 * shows a result dialog. The single dialog field holds whichever loading, waiting or result dialog
 * is current, so dismissDialogAndClose always dismisses the latest one.
 */
package main.transfercredit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.LinkedList;

import main.Constants;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.adapters.ContactSuggestionAdapter;
import main.data.CallingCardData;
import main.databinding.ActivityTransferCreditBinding;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.SuggestionNumber;
import main.tasks.CreditTransferCallback;
import main.tasks.TransferCreditTask;
import main.utils.FormatUtils;
import main.utils.TopupUtils;
import main.utils.tracking.MasterTracker;

import org.json.JSONObject;

public class TransferCreditActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to the
     * contacts request.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;
    /**
     * True only when checkIntentExtras found a non-empty phone extra; then onCreate skips the
     * contact search and setSelected installs no "clear selection" listener.
     */
    boolean isPreset = false;
    ArrayList<Float> denominationValues = new ArrayList<>();
    AutoCompleteTextView searchBar;
    View viewSelected;
    public ActivityTransferCreditBinding binding;
    ContactSuggestionAdapter adapter;
    AlertDialog dialog;
    public ViewSelectValueController viewSelectValueController = new ViewSelectValueController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_transfer_credit);
        binding.setModel(this);
        searchBar = binding.autoCompleteTextSearch;
        // The keyboard is opened for searching only when no number is passed in; a preset number
        // needs no typing.
        if(!getIntent().hasExtra(TransferCreditUtils.PHONE_EXTRA_KEY)) openKeyboard();
        else closeKeyboard();
        // Order matters: setActivity binds the controller to binding.viewSelectValue, and
        // setCurrentCredit must precede getDenominationValues because setDenominations calls
        // select(0), which compares against currentCredit.
        viewSelectValueController.setActivity(this);
        viewSelectValueController.setCurrentCredit(Settings.getBalanceDouble().floatValue());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.white_to_white_credit_share);
        getDenominationValues();
        viewSelected = binding.viewSelected;

        checkIntentExtras();
        // With a preset number no adapter is created and no contacts are queried, so adapter stays
        // null for this activity.
        if(isPreset) return;

        LinkedList<SuggestionNumber> numbers = new LinkedList<>();
        adapter = new ContactSuggestionAdapter(this, R.layout.auto_complete_search_contact_suggestion,numbers);
        searchBar.setAdapter(adapter);
        getContacts();
        searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position refers to the dropdown's filtered list, so the item is taken from
                // adapter.filteredNumbers rather than the full list.
                setSelected(adapter.filteredNumbers.get(position));
                // Overwrites the text the widget inserts on selection with the text the adapter
                // last filtered on.
                searchBar.setText(adapter.lastText);
            }
        });
    }

    private void getDenominationValues(){
        String denominationsCsv = Settings.getTransferDenominationValues();
        // A list such as "5,10,20" becomes [5.0, 10.0, 20.0]; a part that is not a number makes
        // Float.parseFloat throw out of onCreate.
        String[] vals = denominationsCsv.split(",");

        denominationValues.clear();

        for(int i = 0 ; i < vals.length ; i++) denominationValues.add(Float.parseFloat(vals[i]));

        // The controller gets its own copy, so clearing denominationValues later does not change
        // the controller's list.
        viewSelectValueController.setDenominations(new ArrayList<Float>(denominationValues));
    }

    private void getContacts(){
        // Check for permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            new GetContactsTask(this).execute();
        } else {
            // Both permissions are requested, but only the first result (READ_CONTACTS) is checked
            // when the answer arrives.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},PERMISSION_REQUEST_READ_CONTACTS);
        }
    }


    /**
     * A selection with no number falls back to its name as the number. Transfer is allowed only
     * when that string passes canTransfer and a denomination is chosen; getSelectedValue returns
     * -1 for "none" or "needs top-up".
     */
    public boolean transferEnabled(){
        if(binding.getSelectedNumber() == null) return false;
        String number = binding.getSelectedNumber().getNumber() == null ? binding.getSelectedNumber().getName() : binding.getSelectedNumber().getNumber();
        ContactUtils.prepareNumber(this,number);
        return (TransferCreditUtils.canTransfer(number,this) && binding.getSelectedNumber() != null && viewSelectValueController.getSelectedValue() != -1);
    }

    public void dismissDialogAndClose(){
        if(dialog != null) dialog.dismiss();
        finish();
    }



    public boolean showBadNumberText(){
        // Checks getNumber only, without the name fallback used by transferEnabled.
        return (binding.getSelectedNumber() != null && !TransferCreditUtils.canTransfer(binding.getSelectedNumber().getNumber(),this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calls getContacts again, which re-checks the permission and now starts
                    // GetContactsTask. A refusal leaves the suggestion list empty.
                    getContacts();
                }
                return;
            }
        }
    }

    public void transferCredit(){
        // The waiting dialog is shown before any checks. The callback and the catch block both
        // dismiss it before showing the result dialog.
        dialog = TransferCreditUtils.getWaitingDialog(this);
        dialog.show();
        try {
            final SuggestionNumber selectedNumber = binding.getSelectedNumber();
            if (selectedNumber == null) return;

            final TransferCreditTask task = new TransferCreditTask(new CreditTransferCallback() {
                @Override
                public void onDone(JSONObject result) {
                    dialog.dismiss();
                    boolean success = false;
                    try {
                        // Success requires RespCode to equal the API success code. A missing key
                        // or a null result throws, and the catch below counts that as failure.
                        success = result.getInt("RespCode") == Constants.API_RESPONSE_CODE_SUCCESS;

                        if (success) {
                            // The "%" in the row text is replaced by currency plus amount with two
                            // decimals, e.g. a selected value of 10 gives currency followed by
                            // "10.00".
                            new CallingCardData(TransferCreditActivity.this).createRecentCall(System.currentTimeMillis(), selectedNumber.getNumber(), RecentCallType.CREDIT_SHARE, Direction.OUTGOING, RecentCallStatus.CONNECTED, getString(R.string.credit_share_data_row).replace("%", String.format("%s%.2f", Settings.getVarientCurrency(), viewSelectValueController.getSelectedValue())));
                            // Flags that the balance should be refreshed at the next login, since
                            // the shared amount has left this account.
                            Settings.setLoginForBalanceUpdate(true);
                        }
                    } catch (Exception ex) {
                        success = false;
                    }

                    if(success){
                        MasterTracker.getInstance().eventShareCreditSuccess();
                    }

                    // The result dialog replaces the waiting dialog in the shared field, so
                    // dismissDialogAndClose closes this one.
                    dialog = TransferCreditUtils.getTransferFinishedDialog(TransferCreditActivity.this, binding.getRoot(), success, String.format("%s%.2f", Settings.getVarientCurrency(), viewSelectValueController.getSelectedValue()), selectedNumber.getNumber());
                    dialog.show();
                }
            });

            // No denomination chosen (or top-up needed), so the task is never executed.
            if(viewSelectValueController.getSelectedValue() == -1) return;

            task.setDenomination(viewSelectValueController.getSelectedValue());

            String number = selectedNumber.getNumber() == null ? selectedNumber.getName() : selectedNumber.getNumber();

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
            // A number without a leading "+" is read against the current variant's country code,
            // then rewritten in E.164 form: "+", country code, then national digits.
            Phonenumber.PhoneNumber pnum = phoneUtil.parse(number, Settings.getVarientCountryCode().toUpperCase());
            number = phoneUtil.format(pnum, PhoneNumberUtil.PhoneNumberFormat.E164);

            task.execute(FormatUtils.ensureVoipTopupNumberFormat(number));
        }catch(Exception ex){
            // Parse or formatting errors end here and show the failure dialog with an empty amount
            // and number.
            dialog.dismiss();
            dialog = TransferCreditUtils.getTransferFinishedDialog(TransferCreditActivity.this, binding.getRoot(), false, "", "");
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {        // Respond to the action bar's Up/Home button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeKeyboard() {

        // this will give us the view
        // which is currently focus
        // in this layout
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so there is still a view whose
        // window token can be passed.
        if (view == null) {
            view = new View(this);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Clearing focus stops the search field from grabbing the keyboard again.
        searchBar.clearFocus();

    }

    public void openKeyboard(){
        searchBar.requestFocus();
        // Asks the window to show the soft keyboard as soon as the focused search field is
        // displayed.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    private void checkIntentExtras(){
        if(getIntent().hasExtra(TransferCreditUtils.PHONE_EXTRA_KEY)) {
            String number = getIntent().getStringExtra(TransferCreditUtils.PHONE_EXTRA_KEY);

            // A present but null or empty extra leaves isPreset false, so the normal
            // contact-search path runs.
            if(number == null || number.isEmpty() || number.length() == 0) return;

            isPreset = true;

            setSelected(SuggestionNumber.FROM_STRING(number));
        }
    }

    private void setSelected(SuggestionNumber number){
        binding.setSelectedNumber(number);
        // A preset number cannot be cleared. Otherwise tapping the selected view removes the
        // selection, re-enables the search field and reopens the keyboard.
        viewSelected.setOnClickListener(isPreset ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setEnabled(true);
                binding.setSelectedNumber(null);
                binding.invalidateAll();
                binding.txtName.invalidate();
                openKeyboard();
            }
        });

        // While a number is selected, the search field is hidden and disabled and the
        // selected-number view takes its place.
        searchBar.setVisibility(View.GONE);
        searchBar.setEnabled(false);
        viewSelected.setVisibility(View.VISIBLE);
        binding.invalidateAll();
    }

    public void onPleaseTopupClick(){
        TopupUtils.showTopupDialog(this);
    }

    /**
     * Loads contact phone numbers off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread, showing and dismissing the loading dialog through the activity's shared dialog
     * field.
     */
    private class GetContactsTask extends AsyncTask<Void,Void,LinkedList<SuggestionNumber>>{
        private Context context;

        GetContactsTask(Context context){
            this.context = context;
        }

        @Override
        public void onPreExecute(){
            dialog = TransferCreditUtils.getLoadingContactsDialog(context);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected LinkedList<SuggestionNumber> doInBackground(Void... params) {
            return getContacts();
        }

        @Override
        public void onPostExecute(LinkedList<SuggestionNumber> numbers){
            super.onPostExecute(numbers);

            dialog.dismiss();

            // Hands the filtered list to the adapter created in onCreate, which exists here
            // because the task only starts on the non-preset path.
            adapter.setNumbers(numbers);
        }

        private LinkedList<SuggestionNumber> getContacts(){
            Uri URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL};
            String SORT = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            LinkedList<SuggestionNumber> numbers = new LinkedList<>();

            // Each row is one phone number, so a contact with several numbers yields several
            // entries, ordered by display name with locale-aware collation.
            Cursor c = context.getContentResolver().query(URI, PROJECTION, null, null, SORT);

            try {
                while (c.moveToNext()) {
                    // Keeps only digits, '+' and '^', e.g. "(020) 555-1234" becomes "0205551234";
                    // a null number becomes "".
                    final String number = c.getString(c.getColumnIndex(PROJECTION[3])) == null ? "" : c.getString(c.getColumnIndex(PROJECTION[3])).replaceAll("[^+^\\d]","");
                    final String name = c.getString(c.getColumnIndex(PROJECTION[2]));
                    final String imgUri = c.getString(c.getColumnIndex(PROJECTION[4]));
                    // Turns the numeric phone type into a readable label, using the stored custom
                    // label when the type is custom.
                    final CharSequence type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), c.getInt(c.getColumnIndex(PROJECTION[5])), c.getString(c.getColumnIndex(PROJECTION[6])));

                    // Only numbers that pass canTransfer become suggestions, so numbers in
                    // unsupported countries or currencies never appear.
                    if(TransferCreditUtils.canTransfer(number,TransferCreditActivity.this)) numbers.add(new SuggestionNumber(imgUri,name,number,type.toString()));
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a row throws.
                c.close();
            }

            return numbers;
        }
    }
}

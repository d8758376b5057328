/*
 * Shows one contact's details, built either from the device contacts through an ID passed in the
 * intent or, for a number not saved as a contact, from a placeholder contact holding just that
 * number. onCreate binds the layout with this activity as its view model, reads the intent extras,
 * then checks the contacts permission. readContact replaces selectedContact and refreshes the
 * numbers list, the bound views and the menu. The editingContact and addingContact flags are set
 * before the system contact editor opens, and onResume uses them to reload the contact on return.
 * The public can and on methods act on selectedContact's numbers to decide on and start invite,
 * airtime and credit-transfer flows.
 */
package main.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

import main.API;
import main.CallingCardApplication;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.adapters.ContactDetailsNumbersAdapter;
import main.data.CallingCardData;
import main.databinding.ContactInfoBinding;
import main.enums.CallFrom;
import main.imtu.IMTUUtils;
import main.objects.ContactObject;
import main.objects.ContactPhone;
import main.objects.SuggestionNumber;
import main.transfercredit.TransferCreditUtils;
import main.utils.CallDirectionHelper;
import main.utils.PermissionUtils;
import main.utils.RateAppUtils;
import main.utils.RateUtils;
import main.widgets.SelectNumberDialogFragment;

import org.json.JSONArray;

public class ContactInfoActivity extends BaseActivity implements ContactDetailsNumbersAdapter.CallMaker {

  /**
   * Request code for the combined READ_CONTACTS and WRITE_CONTACTS request made in
   * checkPermissions, matched again in onRequestPermissionsResult.
   */
  private static final int PERMISSION_REQUEST_READ_CONTACTS = 4525;
  /**
   * Menu item IDs: onCreateOptionsMenu adds exactly one of these two, and onOptionsItemSelected
   * dispatches on them.
   */
  private static final int EDIT_CONTACT_ID = 4435;
  private static final int ADD_CONTACT_ID = 5331;
  RecyclerView recyclerNumbers;
  ContactDetailsNumbersAdapter numbersAdapter;

  /**
   * mCurrentId is the contacts provider _ID kept as a string, and lookupKey goes with it for
   * favourites and the edit URI; a null or empty ID means no device contact is loaded.
   */
  String mCurrentId, lookupKey;
  /**
   * The raw number passed in when the person is not a saved contact; it seeds the placeholder and
   * is looked up again after the user adds or grants access.
   */
  String nonContactCli;
  Menu menu;
  public String test = "blablu";
  /**
   * Null until loadNonContactInfo or readContact runs; the can and on methods iterate its numbers
   * without a null check.
   */
  public ContactObject selectedContact = null;
  /**
   * Set just before leaving for the system contact screens and cleared in onResume, so a reload
   * happens once per return.
   */
  public boolean editingContact = false;
  public boolean addingContact = false;
  public boolean isFavourite = false;
  CallingCardData ccd = null;
  ContactInfoBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.contact_info);
    binding.setViewmodel(this);

    recyclerNumbers = binding.recyclerNumbers;

    LinearLayoutManager llm = new LinearLayoutManager(this);
    recyclerNumbers.setLayoutManager(llm);

    numbersAdapter = new ContactDetailsNumbersAdapter();
    recyclerNumbers.setAdapter(numbersAdapter);

    // Must exist before extractInformationFromBundle, which asks it for the favourite state.
    ccd = new CallingCardData(this);

    // Extras are read first so that mCurrentId is set before checkPermissions can call
    // readContact.
    extractInformationFromBundle();
    checkPermissions();
    setActionBar(R.string.contact_info_title, 0, true, -1);
  }

  private void checkPermissions() {
    if (ContextCompat.checkSelfPermission(ContactInfoActivity.this,
        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
      readContact();
    } else {
      ActivityCompat
          .requestPermissions(ContactInfoActivity.this, new String[]{
                  Manifest.permission.READ_CONTACTS,
                  Manifest.permission.WRITE_CONTACTS
              },
              PERMISSION_REQUEST_READ_CONTACTS);
      // The placeholder is shown while the permission dialog is pending; a grant then looks the
      // contact up by nonContactCli.
      loadNonContactInfo();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (editingContact) {
      editingContact = false;
      readContact();
    }
    if (addingContact) {
      addingContact = false;
      // Index 3 of the lookup result holds the contact ID; a null result means the number is still
      // not saved, so the placeholder stays.
      CharSequence[] parts = ContactUtils.lookupContact(this, nonContactCli);
      if (parts != null) {
        mCurrentId = parts[3].toString();
        // Giving the placeholder the real ID first is what lets readContact get past its
        // placeholder guard, which matches only the unknown ID.
        selectedContact.setContactId(mCurrentId);
        readContact();
      }
    }
    RateAppUtils.CheckToShowDialog(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // PERMISSION_REQUEST_CODE is the request code for the call permission. A grant retries the
    // pending call through the application, and a denial goes to PermissionUtils.
    switch (requestCode) {
      // A grant resolves the contact from nonContactCli, not from the intent ID, using the same
      // ID-setting step as onResume.
      case PERMISSION_REQUEST_READ_CONTACTS: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          CharSequence[] response =
              ContactUtils.lookupContact(ContactInfoActivity.this, nonContactCli);

          if (response != null) {
            mCurrentId = response[3].toString();
            selectedContact.setContactId(mCurrentId);
            readContact();
          }
        }
        break;
      }
      // call permission request
      case PermissionUtils.PERMISSION_REQUEST_CODE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // call permission granted
          CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
        } else {
          PermissionUtils.parsePermissionDenial(this, android.Manifest.permission.CALL_PHONE, true);
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Reads the contactLookUpId, contactLookUpKey and nonContactCli extras; a nonContactCli extra
   * builds the placeholder at once, and favourite state is only looked up for a non-empty ID.
   */
  private void extractInformationFromBundle() {
    mCurrentId = getIntent().getStringExtra("contactLookUpId");
    lookupKey = getIntent().getStringExtra("contactLookUpKey");
    if (getIntent().getStringExtra("nonContactCli") != null) {
      nonContactCli = getIntent().getStringExtra("nonContactCli");
      loadNonContactInfo();
    }
    if (mCurrentId != null && !mCurrentId.equals("")) {
      isFavourite = ccd.contactIsFavorite(mCurrentId);
    }
  }

  /**
   * Flips the local flag, stores it through ccd, marks favourites for sync, and invalidateAll
   * redraws every bound view reading isFavourite.
   */
  public void toggleFavourite() {
    isFavourite = !isFavourite;
    if (isFavourite) {
      ccd.setContactFavorite(mCurrentId, lookupKey);
    } else {
      ccd.removeContactFavorite(mCurrentId, lookupKey);
    }
    Settings.setFavoritesNeedsSync(true);
    binding.invalidateAll();
  }

  private void readContact() {
    // A null or empty ID leaves the current contact untouched.
    if (!TextUtils.isEmpty(mCurrentId)) {
      // A placeholder that still carries both the unknown name and the unknown ID is left alone,
      // so an unsaved number is not replaced by a failed ID lookup.
      if (selectedContact != null &&
          selectedContact.getName().equals(ContactObject.UNKNOWN_NAME) &&
          selectedContact.getContactId().equals(ContactObject.UNKNOWN_ID)) {
        return;
      } else {
        selectedContact =
            ContactUtils.lookupContactViaContactIdFull(this, mCurrentId);
      }
    } else {
      return;
    }
    // The activity passes itself as the adapter's CallMaker, so a tapped number comes back through
    // makeACall.
    numbersAdapter.setContact(selectedContact, this);
    binding.invalidateAll();
    // Rebuilds the menu so it switches between Add and Edit for the newly loaded contact.
    invalidateOptionsMenu();
  }

  public void invite() {
    // A true flag means the user chose to skip the promo screen, so the invite goes out from here
    // for the first invitable number.
    if (Settings.getBoolean(InvitePromoActivity.SHOW_INV_DESC_AGAIN_KEY)) {
      final String destination =
          ContactUtils.prepareNumber(this, getFirstInvitable()).getPhoneNumberWithoutPlus();
      final JSONArray numbersToInvite = new JSONArray();
      if (!TextUtils.isEmpty(destination)) {
        // Whitespace is removed before sending, so "12 34 56" becomes "123456"; an empty
        // destination sends an empty JSON array.
        numbersToInvite.put(destination.replaceAll("\\s", ""));
      }

      Single.fromCallable(() -> {
        return API.referFriend(Settings.getCLI(),
            numbersToInvite.toString(),
            Html.fromHtml(String.format("%s %s", Settings.getInviteMessage(),
                "<font color='#CC3439'>" + Settings.getInviteLink() + "</font>")).toString(),
            Settings.getRegistrationId());
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            new MessageBox(ContactInfoActivity.this)
                .withMessage(getString(R.string.refer_success))
                .setPositiveButton("OK", () -> {

                })
                .setCancelable(false)
                .show();
          }, throwable -> {
            // The request failed, so no confirmation is shown.
          });

      // Returning here keeps the promo screen from also opening.
      return;
    }

    Intent i = new Intent(this, InvitePromoActivity.class);
    i.putExtra("preSelectedContact", getFirstInvitable());
    startActivity(i);
  }

  @SuppressLint("InlinedApi") @SuppressWarnings("deprecation") private void editContact() {
    // Set before launching the editor so onResume reloads the edited contact.
    editingContact = true;

    String[] PROJECTION = new String[]{
        ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY
    };

    String selection = ContactsContract.Contacts._ID + "=?";

    Cursor cursor = getContentResolver()
        .query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, selection,
            new String[]{mCurrentId}, null);

    if (cursor != null) {
      try {
        // Refreshes lookupKey from the provider for this _ID; the key can change, and a stale one
        // would build a wrong lookup URI.
        while (cursor.moveToNext()) {
          lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        }
      } finally {
        cursor.close();
      }
    }

    Intent mIntent = new Intent(Intent.ACTION_EDIT);
    // Long.valueOf requires a numeric mCurrentId; the Edit item is only offered for a loaded
    // contact with numbers.
    Uri uri = ContactsContract.Contacts.getLookupUri(Long.valueOf(mCurrentId), lookupKey);
    mIntent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
    if (Integer.valueOf(Build.VERSION.SDK) > 14) {
      // Asks the contacts editor to close after saving so the user returns to this screen, where
      // onResume reloads.
      mIntent.putExtra("finishActivityOnSaveCompleted", true);
    }

    Settings.setContactsNeedsSync(true);
    startActivityForResult(mIntent, 1);
  }

  @Override
  public void makeACall(String dest) {
    // Called by the numbers adapter; the number is stripped of formatting and the call is tagged
    // with the contact ID and the contact-details source.
    new CallDirectionHelper(this).setDestination(getFormattedDestination(dest))
        .setContactId(mCurrentId)
        .setCallFrom(CallFrom.CONTACT_DETAILS)
        .makeCall();
  }

  private String getFormattedDestination(String destination) {
    // The pattern keeps digits, '+' and '^': "+1 (555) 010-2000" becomes "+15550102000"; null or
    // empty input is returned unchanged.
    return (destination != null && destination.length() > 0) ? destination.replaceAll("[^+^\\d]",
        "") : destination;
  }

  public void addToContacts() {
    Settings.setContactsNeedsSync(true);
    // Set before opening the insert-or-edit screen so onResume can look the number up and switch
    // to the saved contact.
    addingContact = true;

    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

    intent.putExtra(ContactsContract.Intents.Insert.PHONE, nonContactCli);
    if (Integer.valueOf(Build.VERSION.SDK) > 14) {
      intent.putExtra("finishActivityOnSaveCompleted", true);
    }
    startActivity(intent);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    // Cleared first because invalidateOptionsMenu calls this again after each readContact.
    menu.clear();
    // either edit or add contact option depending upon whether the contact is known
    if (selectedContact == null ||
        selectedContact.getNumbers() == null ||
        selectedContact.getNumbers().size() <= 0 ||
        selectedContact.getName().equals(ContactObject.UNKNOWN_NAME)) {
      menu.add(0, ADD_CONTACT_ID, 1,
          getString(R.string.add_contact)).setIcon(R.drawable.ic_action_add_person)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      menu.add(0, EDIT_CONTACT_ID, 1, getString(R.string.edit))
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case ADD_CONTACT_ID: {
        addToContacts();
        return true;
      }
      case EDIT_CONTACT_ID: {
        editContact();
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    hideKeyboard();
  }

  private void loadNonContactInfo() {
    // The unknown name and unknown ID set here are exactly what readContact's guard tests for; the
    // number is filed as "mobile".
    selectedContact = new ContactObject();
    selectedContact.setName(ContactObject.UNKNOWN_NAME);
    selectedContact.setContactId(ContactObject.UNKNOWN_ID);
    selectedContact.addNumber(nonContactCli, "mobile");
    numbersAdapter.setContact(selectedContact, this);
  }

  /**
   * Lets layouts set android:src from an int drawable resource ID.
   */
  @BindingAdapter("android:src")
  public static void setImageResource(ImageView imageView, int resource) {
    imageView.setImageResource(resource);
  }

  public boolean canBeInvited() {
    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (RateUtils.isMobileNumberForSupportedVarient(this, contactPhone.getNumber())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first number that passes the RateUtils check, or "" when none does; invite uses it
   * for both direct sending and the promo screen.
   */
  public String getFirstInvitable() {
    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (RateUtils.isMobileNumberForSupportedVarient(this, contactPhone.getNumber())) {
        return contactPhone.getNumber();
      }
    }
    return "";
  }

  public boolean canAirtime() {
    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (IMTUUtils.canIMTU(this, contactPhone.getNumber())) {
        return true;
      }
    }
    return false;
  }

  public boolean canTransfer() {
    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (TransferCreditUtils.canTransfer(contactPhone.getNumber(), this)) {
        return true;
      }
    }
    return false;
  }

  public void onTransfer() {
    LinkedList<ContactPhone> canTransferNumbers = new LinkedList<>();

    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (TransferCreditUtils.canTransfer(contactPhone.getNumber(), this)) {
        canTransferNumbers.add(contactPhone);
      }
    }

    // Exactly one transferable number starts the transfer directly; any other count opens the
    // picker with the filtered list.
    if (canTransferNumbers.size() == 1) {
      TransferCreditUtils.startProcess(this,
          new SuggestionNumber(selectedContact, canTransferNumbers.getFirst()));
    } else {

      final FragmentManager fm = getSupportFragmentManager();
      SelectNumberDialogFragment selectNumberDialogFragment = SelectNumberDialogFragment.newInstance();
      selectNumberDialogFragment.setNumbers(canTransferNumbers);
      selectNumberDialogFragment.setSelectCallback(new SelectNumberDialogFragment.SelectClickCallback() {
        @Override public void selectClicked(ContactPhone number) {
          TransferCreditUtils
              .startProcess(ContactInfoActivity.this, new SuggestionNumber(selectedContact, number));
        }
      });
      selectNumberDialogFragment.show(fm, "fragment_select_number");
    }
  }

  public void onIMTU() {
    LinkedList<ContactPhone> canIMTUPhones = new LinkedList<>();

    for (ContactPhone contactPhone : selectedContact.getNumbers()) {
      if (IMTUUtils.canIMTU(this, contactPhone.getNumber())) {
        canIMTUPhones.add(contactPhone);
      }
    }
    if(canIMTUPhones.size() == 1){
      ContactPhone c = canIMTUPhones.getFirst();
      // Strips formatting on the ContactPhone object itself, so the entry in selectedContact's
      // list changes too.
      c.setNumber(c.getNumber().replaceAll("[^+^\\d]", ""));
      MainActivity.getInstance()
          .showMatOnResume(new SuggestionNumber(selectedContact, c).toString());
      // Finishing brings MainActivity forward, which shows the chosen number on resume.
      finish();
    }else{
      final FragmentManager fm = getSupportFragmentManager();
      SelectNumberDialogFragment selectNumberDialogFragment = SelectNumberDialogFragment.newInstance();
      selectNumberDialogFragment.setNumbers(canIMTUPhones);
      selectNumberDialogFragment.setSelectCallback(new SelectNumberDialogFragment.SelectClickCallback() {
        @Override public void selectClicked(ContactPhone number) {
          number.setNumber(number.getNumber().replaceAll("[^+^\\d]", ""));
          MainActivity.getInstance()
              .showMatOnResume(new SuggestionNumber(selectedContact, number).toString());
          finish();
        }
      });
      selectNumberDialogFragment.show(fm, "fragment_select_number");
    }
  }
}

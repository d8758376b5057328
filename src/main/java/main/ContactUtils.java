/*
 * Static helpers that read phone entries from the device address book, rewrite dialled numbers
 * into international form, and keep one app-owned contact in the address book. Number rewriting
 * picks a country from the variant code, the SIM or the saved settings, reads its dialling, exit
 * and trunk codes from the CallingCard.Destinations provider, and passes each number through
 * normalizedNumber. The contact path runs ensureTescoContactPhoneNumber, then ensureTescoContact,
 * then deleteErroneousContactInfo and tescoContactExists, which may call updateContactInformation.
 * The contact's raw-contact URI and info version are kept in Settings, shared across calls.
 * Methods that touch contacts return quietly when the needed permissions are missing.
 */
package main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.data.CallingCard;
import main.data.ContactData;
import main.data.InviteContactData;
import main.data.SyncedContactData;
import main.objects.ContactObject;
import main.utils.PhoneNumber;

public class ContactUtils {
  /**
   * Display name of the contacts that deleteErroneousContactInfo removes; matched without regard
   * to case.
   */
  public static final String APP_CONTACT_NAME = "White Calling Card";
  /**
   * Given name written on the app contact when it is created or refreshed, and the name
   * tescoContactExists searches for when no stored URI matches.
   */
  public static  final String NEW_APP_CONTACT_NAME = "White Calling";
  /**
   * Evaluated once, when the class is initialised, from the configured access number; a leading
   * "+" is added if the setting lacks one.
   */
  private static final String[] TESCO_CONTACT_PHONES = {
    Settings.getConfigDDIAccessNumber().startsWith("+") ?
        Settings.getConfigDDIAccessNumber() :
        ("+" + Settings.getConfigDDIAccessNumber())
  };
  /**
   * Numbers whose matching contacts are deleted by deleteErroneousContactInfo. The two
   * settings-based entries get a "+" prefix if missing and, being static final, keep the values
   * Settings held at class initialisation.
   */
  private static final String[] NUMBERS_TO_DELETE ={
      "02079460001",
      "02079460002",
        Settings.getDDICreditCardTopUp().startsWith("+") ?
        Settings.getDDICreditCardTopUp() :
        ("+" + Settings.getDDICreditCardTopUp()),

        Settings.getDDIEVoucherTopUp().startsWith("+") ?
        Settings.getDDIEVoucherTopUp() :
        ("+" + Settings.getDDIEVoucherTopUp())
  };

  /**
   * Drawable read by loadTescoContactPhoto for the app contact's photo; it is not final, so it can
   * be reassigned before a contact is created or refreshed.
   */
  public static int CONTACT_RESOURCE_ID = R.drawable.contact_icon;

  /**
   * Returns an ISO region code for the number. The default region is the saved country code, then
   * the variant code, then the SIM country. If libphonenumber can parse the number and names its
   * region, that region wins; otherwise the uppercased default is returned, or "" when no source
   * is set.
   */
  public static String getCountryCodeForCli(Context context, String number) {

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
        Context.TELEPHONY_SERVICE);

    String simCountry = null;
    // A failing SIM query is swallowed so the method can still fall back to the settings values.
    try{
      simCountry = telephonyManager.getSimCountryIso();
    }catch (Exception e){
    }
    // Empty strings become null so the fallback chain below needs only null checks.
    if(simCountry!=null && simCountry.equals(""))
      simCountry = null;

    String settingsCountry = Settings.getCountryCode();
    if(settingsCountry!=null && settingsCountry.equals(""))
      settingsCountry = null;

    String varientCountryCode = Settings.getVarientCountryCode();
    if (varientCountryCode != null && varientCountryCode.equals("")) {
      varientCountryCode = null;
    }

    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);

    String countryTemp = "";
    if (settingsCountry != null)
      countryTemp = settingsCountry;
    else if (varientCountryCode != null)
      countryTemp = varientCountryCode;
    else if (simCountry != null)
      countryTemp = simCountry.toUpperCase();
    String country = countryTemp.toUpperCase();


    try {
      // For example, "+33123456789" parsed with default "GB" resolves to region "FR", so FR is
      // returned rather than GB. Parse failures keep the default.
      Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, country);
      if (phoneNumber != null) {
        String countryISO = phoneNumberUtil.getRegionCodeForNumber(phoneNumber);
        if (countryISO != null && !countryISO.isEmpty()) {
          country = countryISO;
        }
      }
    } catch (Exception e) {
    }
    return country;
  }

  /**
   * Cursor objects representing an expanded character array with the following items:<br />
   * 0 - Display name<br />
   * 1 - Account type and label<br />
   * 2 - Lookup key<br />
   * 3 - Contact ID<br />
   * 4 - The phone number<br />
   * 5 - The photo URI
   */
  public static CharSequence[] lookupContact(Context context, String number) {
    // Offsets into the projection below. Index 1 is TYPE and index 2 is LABEL, read as
    // ACCOUNT_TYPE_AND_LABEL + 1, so LOOKUP_KEY really starts at 3.
    final int DISPLAY_NAME = 0;
    final int ACCOUNT_TYPE_AND_LABEL = 1;
    final int LOOKUP_KEY = 3;
    final int CONTACT_ID = 4;
    final int NUMBER = 5;
    final int PHOTO_URI = 6;

    // Without READ_CONTACTS the lookup is skipped and null is returned.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {
      // PhoneLookup matches the number the way the contacts provider compares numbers, not by
      // exact string.
      Uri uri = Uri.withAppendedPath(
          PhoneLookup.CONTENT_FILTER_URI,
          Uri.encode(number));
      Cursor cursor = context.getContentResolver().query(
          uri,
          new String[] {
              PhoneLookup.DISPLAY_NAME,
              PhoneLookup.TYPE,
              PhoneLookup.LABEL,
              PhoneLookup.LOOKUP_KEY,
              PhoneLookup._ID,
              PhoneLookup.NUMBER,
              PhoneLookup.PHOTO_URI,
          },
          null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          // Only the first matching contact is used. The type and custom label are merged into one
          // localised label, and the numeric ID is turned into a string.
          return new CharSequence[] {
              cursor.getString(DISPLAY_NAME),
              ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                  context.getResources(),
                  cursor.getInt(ACCOUNT_TYPE_AND_LABEL),
                  cursor.getString(ACCOUNT_TYPE_AND_LABEL + 1)
              ),
              cursor.getString(LOOKUP_KEY),
              cursor.getInt(CONTACT_ID) + "",
              cursor.getString(NUMBER),
              cursor.getString(PHOTO_URI)
          };
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }

  /**
   * Returns the same fields as lookupContact, minus the photo URI, for the first phone row of the
   * given contact ID. Returns null when no row matches or READ_CONTACTS is not granted.
   */
  public static CharSequence[] lookupContactViaContactId(Context context, String contactId) {
    final int DISPLAY_NAME = 0;
    final int ACCOUNT_TYPE_AND_LABEL = 1;
    final int LOOKUP_KEY = 3;
    final int CONTACT_ID = 4;
    final int NUMBER = 5;

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {

      // Queries phone data rows, not contacts, so a contact without any phone number yields no
      // row.
      final Cursor cursor =
          context.getContentResolver()
              .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                          ContactsContract.CommonDataKinds.Phone.TYPE,
                          ContactsContract.CommonDataKinds.Phone.LABEL,
                          ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                          ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                          ContactsContract.CommonDataKinds.Phone.NUMBER,
                      },
                      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                      new String[]{contactId}, null);

      try {
        if (cursor.moveToFirst()) {
          return new CharSequence[]{
              cursor.getString(DISPLAY_NAME),
              ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                  context.getResources(),
                  cursor.getInt(ACCOUNT_TYPE_AND_LABEL),
                  cursor.getString(ACCOUNT_TYPE_AND_LABEL + 1)
              ),
              cursor.getString(LOOKUP_KEY),
              cursor.getInt(CONTACT_ID) + "",
              cursor.getString(NUMBER)
          };
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }

  /**
   * Builds a ContactObject with every phone number of one contact, each paired with its type
   * label.
   */
  public static ContactObject lookupContactViaContactIdFull(Context context, String contactId) {
    final int DISPLAY_NAME = 0;
    final int ACCOUNT_TYPE_AND_LABEL = 1;
    final int LOOKUP_KEY = 3;
    final int CONTACT_ID = 4;
    final int NUMBER = 5;
    final int PHOTO_URI = 6;

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {


      final Cursor cursor = context.getContentResolver().query(
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
              ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
              ContactsContract.CommonDataKinds.Phone.TYPE,
              ContactsContract.CommonDataKinds.Phone.LABEL,
              ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
              ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
              ContactsContract.CommonDataKinds.Phone.NUMBER,
              ContactsContract.CommonDataKinds.Phone.PHOTO_URI
          },
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
          new String[]{contactId}, null);

      // Returns null only when READ_CONTACTS is missing; with no matching rows, the ContactObject
      // stays empty.
      ContactObject contactObject;
      try {
        contactObject = new ContactObject();

        // Every row is a phone entry of the same contact. Name, ID and lookup key are rewritten on
        // each pass, so the last row's values remain.
        while(cursor.moveToNext()){
          CharSequence[] result = new CharSequence[]{
              cursor.getString(DISPLAY_NAME),
              ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                  context.getResources(),
                  cursor.getInt(ACCOUNT_TYPE_AND_LABEL),
                  cursor.getString(ACCOUNT_TYPE_AND_LABEL + 1)
              ),
              cursor.getString(LOOKUP_KEY),
              cursor.getInt(CONTACT_ID) + "",
              cursor.getString(NUMBER)
          };
          contactObject.setName(result[0].toString());
          contactObject.setContactId(result[3].toString());
          contactObject.setLookupKey(result[2].toString());
          // A number is added only when both the number and its label are present.
          if(result[4]!=null && result[1]!=null){
            contactObject.addNumber(result[4].toString(), result[1].toString());
          }
          // Only a non-null photo URI is stored, so a later row without one does not clear an
          // earlier photo.
          String photo = cursor.getString(PHOTO_URI);
          if(photo!=null){
            contactObject.setPhoto(photo);
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return contactObject;
    }
    return null;
  }

  /**
   * Strips whitespace and converts the number to international form for the current country. It
   * also records the dialing code and a selection index on the returned PhoneNumber. When no
   * country source is set, the number is returned with only whitespace removed.
   */
  public static PhoneNumber prepareNumber(Context context, String original) {
    original = original.replaceAll("\\s", "");
    String[] destinationProjection = new String[]{"_id", "destination", "country_code", "dialling_code", "code_lookup", "exit_code", "trunk_code"};

    PhoneNumber phone = new PhoneNumber(original);
    // The selection defaults to the end of the number.
    int position = original.length();
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String country = telephonyManager.getSimCountryIso();
    String countryCode = Settings.getCountryCode();
    String varientCountryCode = Settings.getVarientCountryCode();

    String selection;
    // Country priority here is variant code, then SIM country (uppercased), then the saved country
    // code. The first non-empty one is matched as a substring of the country_code column.
    if (!TextUtils.isEmpty(varientCountryCode)) {
      selection = "country_code LIKE '%" + varientCountryCode + "%'";
    } else if (!TextUtils.isEmpty(country)) {
      selection = "country_code LIKE '%" + country.toUpperCase() + "%'";
    } else if (!TextUtils.isEmpty(countryCode))
      selection = "country_code LIKE '%" + countryCode + "%'";
    else
      return phone;

    String exitCode = null;
    String trunkCode = null;
    String dialingCode = null;
    String normalized = null;
    // Select country
    Cursor countryCursor = context.getContentResolver().query(
        CallingCard.Destinations.CONTENT_URI,
        destinationProjection,
        selection,
        null,
        null);
    if (countryCursor != null) {
      try {
        // Only the first destination row is used, even if the LIKE pattern matches several.
        if (countryCursor.moveToFirst()) {
          dialingCode = countryCursor.getString(countryCursor.getColumnIndex("dialling_code"));
          exitCode = countryCursor.getString(countryCursor.getColumnIndex("exit_code"));
          trunkCode = countryCursor.getString(countryCursor.getColumnIndex("trunk_code"));
          // Choose best phone number match
          normalized = normalizedNumber(original, dialingCode, exitCode, trunkCode);
        }
      } catch (Exception e) {
        Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
      } finally {
        countryCursor.close();
      }
    }
    // When normalisation changed the number, the selection moves to just after the dialing code.
    // For example, a dialing code of "+44" gives selection 3.
    if (!(TextUtils.isEmpty(normalized) || TextUtils.isEmpty(dialingCode)) && !normalized.equals(original))
      position = dialingCode.length();
    if (!TextUtils.isEmpty(normalized))
      phone.setPhoneNumber(normalized);
    if (!TextUtils.isEmpty(dialingCode))
      phone.setDialingCode(dialingCode);

    phone.setSelection(position);
    return phone;
  }

  /**
   * Rewrites each contact's number in place into international digits without "+", and returns the
   * same list. Returns null when no destination row supplies a dialing code.
   */
  public static List<ContactData> convertNumbersList(Context context, List<ContactData> data) {
    List<ContactData> list = data;
    String[] destinationProjection = new String[]{"_id", "destination", "country_code", "dialling_code", "code_lookup", "exit_code", "trunk_code"};
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String country = telephonyManager.getSimCountryIso();
    String countryCode = Settings.getCountryCode();
    String varientCountryCode = Settings.getVarientCountryCode();

    String selection = null;
    // Same priority as prepareNumber. When nothing is set, the country is saved as United
    // Kingdom/GB before querying, so later calls see it.
    if (!TextUtils.isEmpty(varientCountryCode)) {
      selection = "country_code LIKE '%" + varientCountryCode + "%'";
    } else if (!TextUtils.isEmpty(country)) {
      selection = "country_code LIKE '%" + country.toUpperCase() + "%'";
    } else if (!TextUtils.isEmpty(countryCode))
      selection = "country_code LIKE '%" + countryCode + "%'";
    else {
      Settings.setCountry("United Kingdom");
      Settings.setCountryCode("GB");
      selection = "country_code LIKE '%" + "GB" + "%'";
    }

    String exitCode = null;
    String trunkCode = null;
    String dialingCode = null;
    // Select country
    Cursor countryCursor = context.getContentResolver().query(
        CallingCard.Destinations.CONTENT_URI,
        destinationProjection,
        selection,
        null,
        null);
    if (countryCursor != null) {
      try {
        if (countryCursor.moveToFirst()) {
          dialingCode = countryCursor.getString(countryCursor.getColumnIndex("dialling_code"));
          exitCode = countryCursor.getString(countryCursor.getColumnIndex("exit_code"));
          trunkCode = countryCursor.getString(countryCursor.getColumnIndex("trunk_code"));
        }
      } catch (Exception e) {
        Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
      } finally {
        countryCursor.close();
      }
    }
    if (dialingCode == null)
      return null;
    for (ContactData contact : list) {
      String temp = contact.getPhoneNumber().replaceAll("\\s", "");
      // For example, with dialing code "+44", "07700 900" becomes "07700900", then "+447700900"
      // through the trunk branch, and finally "447700900".
      String normalized = normalizedNumber(temp, dialingCode, exitCode, trunkCode).replace("+","");
      contact.setPhoneNumber(normalized);
    }
    return list;
  }

  /**
   * Map variant: each SyncedContactData's phone list is changed in place. Unlike the list variant,
   * it ignores the variant country code, checks the SIM country before settings, and returns
   * without changes when neither is set.
   */
  public static void convertNumbersList(Context context, Map<String,SyncedContactData> data) {
    Map<String, SyncedContactData> list = data;
    String[] destinationProjection = new String[]{"_id", "destination", "country_code", "dialling_code", "code_lookup", "exit_code", "trunk_code"};
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String country = telephonyManager.getSimCountryIso();
    String countryCode = Settings.getCountryCode();

    String selection;
    if (!TextUtils.isEmpty(country)) {
      selection = "country_code LIKE '%" + country.toUpperCase() + "%'";
    } else if (!TextUtils.isEmpty(countryCode))
      selection = "country_code LIKE '%" + countryCode + "%'";
    else{
      return;
    }

    String exitCode = null;
    String trunkCode = null;
    String dialingCode = null;
    // Select country
    Cursor countryCursor = context.getContentResolver().query(
        CallingCard.Destinations.CONTENT_URI,
        destinationProjection,
        selection,
        null,
        null);
    if (countryCursor != null) {
      try {
        if (countryCursor.moveToFirst()) {
          dialingCode = countryCursor.getString(countryCursor.getColumnIndex("dialling_code"));
          exitCode = countryCursor.getString(countryCursor.getColumnIndex("exit_code"));
          trunkCode = countryCursor.getString(countryCursor.getColumnIndex("trunk_code"));
        }
      } catch (Exception e) {
        Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
      } finally {
        countryCursor.close();
      }
    }
    if (dialingCode == null)
      return;
    // Numbers are replaced by index, so the phone list must support set.
    for(Map.Entry<String, SyncedContactData> entry: list.entrySet()){
      List<String> numbers = entry.getValue().getPhones();
      for(int i =0; i<numbers.size();i++){
        String number = numbers.get(i);
        number = normalizedNumber(number, dialingCode, exitCode, trunkCode).replace("+","");
        numbers.set(i, number);
      }
    }
  }

  /**
   * Same country choice and normalisation as the map variant, applied to the single phone of each
   * invite entry in place.
   */
  public static void convertSyncNumbersList(Context context, List<InviteContactData> data) {
    List<InviteContactData> list = data;
    String[] destinationProjection = new String[]{"_id", "destination", "country_code", "dialling_code", "code_lookup", "exit_code", "trunk_code"};
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String country = telephonyManager.getSimCountryIso();
    String countryCode = Settings.getCountryCode();

    String selection;
    if (!TextUtils.isEmpty(country)) {
      selection = "country_code LIKE '%" + country.toUpperCase() + "%'";
    } else if (!TextUtils.isEmpty(countryCode))
      selection = "country_code LIKE '%" + countryCode + "%'";
    else{
      return;
    }

    String exitCode = null;
    String trunkCode = null;
    String dialingCode = null;
    // Select country
    Cursor countryCursor = context.getContentResolver().query(
        CallingCard.Destinations.CONTENT_URI,
        destinationProjection,
        selection,
        null,
        null);
    if (countryCursor != null) {
      try {
        if (countryCursor.moveToFirst()) {
          dialingCode = countryCursor.getString(countryCursor.getColumnIndex("dialling_code"));
          exitCode = countryCursor.getString(countryCursor.getColumnIndex("exit_code"));
          trunkCode = countryCursor.getString(countryCursor.getColumnIndex("trunk_code"));
        }
      } catch (Exception e) {
        Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
      } finally {
        countryCursor.close();
      }
    }
    if (dialingCode == null)
      return;
    for(InviteContactData contact:list) {
        String number = contact.getPhone();
        number = normalizedNumber(number, dialingCode, exitCode, trunkCode).replace("+", "");
        contact.setPhone(number);
    }
  }


  /**
   * Returns the numeric calling code, such as 44 for "+447700900", or 0 when parsing fails. The
   * default region uses the same settings, variant, SIM priority as the String-returning overload.
   */
  public static int getCountryCodeForCli(String number, Context context){

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
        Context.TELEPHONY_SERVICE);

    // Unlike the other overload, this SIM query is not wrapped in a try block.
    String simCountry = telephonyManager.getSimCountryIso();
    if(simCountry!=null && simCountry.equals(""))
      simCountry = null;

    String settingsCountry = Settings.getCountryCode();
    if(settingsCountry!=null && settingsCountry.equals(""))
      settingsCountry = null;

    String varientCountryCode = Settings.getVarientCountryCode();
    if (varientCountryCode != null && varientCountryCode.equals("")) {
      varientCountryCode = null;
    }

    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);

    String country = (settingsCountry!=null? settingsCountry: ((varientCountryCode!=null)? varientCountryCode : (simCountry!=null? simCountry.toUpperCase() : ""))) ;

    try {
      Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, country);
      if (phoneNumber != null) {
        return phoneNumber.getCountryCode();
      }
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * Returns the dialing code of the device's country from the destinations table, or "" when no
   * row matches or the read fails.
   */
  public static String getDialingCodeForDevice(Context context){

    String[] destinationProjection = new String[]{"dialling_code"};

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    String simCountry = telephonyManager.getSimCountryIso();
    String settingsCountry = Settings.getCountryCode();

    String selection = null;

    // The SIM country comes first, then the saved country code, and finally GB.
    if (!TextUtils.isEmpty(simCountry)) {
      selection = "country_code LIKE '%" + simCountry.toUpperCase() + "%'";
    }else if (!TextUtils.isEmpty(simCountry)) {
      selection = "country_code LIKE '%" + simCountry.toUpperCase() + "%'";
    } else if (!TextUtils.isEmpty(settingsCountry)) {
      selection = "country_code LIKE '%" + settingsCountry + "%'";
    } else {
      selection = "country_code LIKE '%" + "GB" + "%'";
    }

    Cursor countryCursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, destinationProjection, selection, null, null);
    String dialingCode = "";
    if (countryCursor != null) {
      try {

        if (countryCursor.moveToFirst()) {
          dialingCode = countryCursor.getString(countryCursor.getColumnIndex("dialling_code"));
        }
      } catch (Exception e) {
      } finally {
        countryCursor.close();
      }
    }

    return dialingCode;
  }

  /**
   * Converts a number to international form. Assuming dialing code "+44", exit code "00" and trunk
   * code "0": "+331" is kept, "00331" becomes "+331", "07700" becomes "+447700", "447700" becomes
   * "+447700", and "7700" becomes "+447700".
   */
  public static String normalizedNumber(String rawNumber, String dialingCode, String exitCode, String trunkCode) {
    String number = rawNumber;
    if (number.startsWith("+")) {
      return number;
    } else if (!TextUtils.isEmpty(exitCode) && number.startsWith(exitCode)) {
      // The exit code is swapped for "+", which keeps the foreign country code that follows it.
      return "+" + number.substring(exitCode.length());
    } else if (!TextUtils.isEmpty(trunkCode) && number.startsWith(trunkCode)) {
      // Exactly one leading character is dropped, whatever the length of trunkCode.
      return dialingCode + number.substring(1);
    } else {
      // When no variant dialing code is set, dc stays "" and matches any number, so the result
      // then depends only on the variant flag.
      String dc = "";
      if (Settings.getVarientDialingCode() != null)
        dc = Settings.getVarientDialingCode().replace("+", "");
      boolean startsWithDDI = Settings.getVarientPhoneNumberMayStartWithDiallingCode();
      // When the variant allows numbers to begin with its dialling code, the dialing code is
      // always prepended, even if the digits already look international.
      if (number.startsWith(dc) && startsWithDDI) {
        return dialingCode + number;
      } else if (number.startsWith(dialingCode.substring(1))) {
        return "+" + number;
      } else {
        return dialingCode + number;
      }
    }
  }

  /**
   * Ensures that the given number exists in the Tesco contact.
   */
  @SuppressLint("NewApi")
  public static void ensureTescoContactPhoneNumber(Context context, String... phones) {
    // Needs both read and write contacts permission; otherwise it does nothing.
    if (context == null) {
      return;
    }

    if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED)) {
      return;
    }

    // Runs first so that Settings holds the URI of an existing app contact before its ID is read
    // below.
    ensureTescoContact(context);

    try {
      String contactUri = Settings.getTescoContactUri();
      Uri contact = Uri.parse(contactUri);
      // The raw-contact ID is the last segment of the stored URI, for example "42" from
      // ".../raw_contacts/42".
      String contactId = contact.getLastPathSegment();

      for(String phone : phones) {
        // The match is by exact string, so "+447700" and "447700" are treated as different
        // numbers. A phone repeated in the arguments is inserted only once, because the second
        // query finds the row just added.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID },
            ContactsContract.CommonDataKinds.Phone.NUMBER + "=? AND "
                + ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { phone, contactId }, null);
        if (c != null) {
          try {
            if (!c.moveToFirst()) {
              // Does not exist: add the phone number
              ContentValues values = new ContentValues();
              values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
              values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
              values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
              values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
              context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
          } finally {
            c.close();
          }
        }
      }

    } catch (Throwable tr) {
      Log.w("ContactUtils", "Error updating Tesco contact", tr);
    }
  }

  /**
   * Creates the app contact when none exists and stores its raw-contact URI in Settings. Contacts
   * listed in NUMBERS_TO_DELETE are removed first, on every call.
   */
  @SuppressLint("NewApi")
  public static void ensureTescoContact(Context context) {
    if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED)) {
      return;
    }

    try {

      ///Removing any erroneous contact
      deleteErroneousContactInfo(context);

      // When a contact is found, tescoContactExists may also refresh its photo and name.
      if (tescoContactExists(context)) {
        return;
      }
      // Create the contact

      ContentProviderOperation op;
      ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
      // A raw contact with null account type and name is a local, device-only contact.
      op = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
          .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
          .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
          .build();
      list.add(op);

      // The back reference to index 0 fills in the ID of the raw contact inserted first, so that
      // insert must stay first in the batch.
      op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
          .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
          .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactUtils.NEW_APP_CONTACT_NAME)
          .build();
      list.add(op);

      op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
          .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
          .withValue(ContactsContract.Data.DATA15, loadTescoContactPhoto(context))
          .build();
      list.add(op);
      ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, list);
      // Result 0 belongs to the raw-contact insert, and its URI is the value tescoContactExists
      // later looks up.
      String rawContact = results[0].uri.toString();

      Settings.setTescoContactUri(rawContact);
    } catch (Throwable tr) {
      Log.w("ContactUtils", "Error creating Tesco contact", tr);
    }
  }

  /**
   * Returns true when the app contact is present and not deleted. It first tries the stored URI.
   * If that fails, it searches by NEW_APP_CONTACT_NAME and saves the found raw-contact URI to
   * Settings. Returns false without READ_CONTACTS.
   */
  @SuppressLint("NewApi")
  private static boolean tescoContactExists(Context context) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {
      String contactUri = Settings.getTescoContactUri();
      if (contactUri != null) {
        Cursor c = context.getContentResolver().query(Uri.parse(contactUri), new String[] { BaseColumns._ID }, RawContacts.DELETED + "=0",
            null, null);
        if (c != null) {
          try {
            if (c.moveToFirst()) {
              // The photo and name are refreshed once each time API.CONTACT_INFO_VERSION differs
              // from the saved version; the new version is saved after the update.
              if (Settings.getContactInfoVersion() != API.CONTACT_INFO_VERSION) {
                updateContactInformation(c.getLong(0), context);
                Settings.setContactInfoVersion(API.CONTACT_INFO_VERSION);
              }

              return true;
            }
          } finally {
            c.close();
          }
        }
      }

      // RawContactsEntity rows carry their data rows. The filter requires a structured-name row
      // whose given name equals NEW_APP_CONTACT_NAME, and only the first match is used.
      Cursor c2 = context.getContentResolver().query(ContactsContract.RawContactsEntity.CONTENT_URI, new String[] {
              ContactsContract.RawContactsEntity._ID},
          ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + "=? AND "
              + ContactsContract.RawContactsEntity.MIMETYPE + "=? AND "
              + ContactsContract.RawContactsEntity.DELETED + "=0",
          new String[] { NEW_APP_CONTACT_NAME, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
      if (c2 != null) {
        try {
          if (c2.moveToFirst()) {
            String contactId = c2.getString(0);
            // In RawContactsEntity, _ID is the raw-contact ID, so appending it gives the same URI
            // form that ensureTescoContact stores.
            String rawContact = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, contactId).toString();
            Settings.setTescoContactUri(rawContact);

            return true;
          }
        } finally {
          c2.close();
        }
      }
    }

    return false;
  }

  /**
   * Reads the whole CONTACT_RESOURCE_ID resource into memory as raw bytes for the contact photo.
   */
  private static byte[] loadTescoContactPhoto(Context context) {
    InputStream is = context.getResources().openRawResource(CONTACT_RESOURCE_ID);
    try {
      try {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readCount;
        // Reads until the stream returns no more data; each read fills at most 1 KB.
        while ((readCount = is.read(buffer)) > 0) {
          bos.write(buffer, 0, readCount);
        }

        return bos.toByteArray();
      } finally {
        is.close();
      }
    } catch (IOException ioe) {
      // An IOException is rethrown as an unchecked Error, so callers don't declare it.
      // ensureTescoContact catches it as a Throwable, but in updateContactInformation the photo
      // step lets it propagate.
      throw new Error(ioe);
    }
  }

  /**
   * Overwrites the raw contact's photo and given name with the app values; requires
   * WRITE_CONTACTS. The photo step runs first, outside the try block that covers the name update.
   */
  public static void updateContactInformation(long rawContactId, Context context) {
    if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
        == PackageManager.PERMISSION_GRANTED)) {
      return;
    }

    { // update photo
      ContentValues values = new ContentValues();
      int photoRow = -1;
      String where = ContactsContract.Data.RAW_CONTACT_ID + " = " +
          rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
      // Finds an existing photo row for this raw contact. Its ID decides between update and
      // insert, so the contact never gets a second photo row.
      Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
      int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
      if (cursor.moveToFirst()) {
        photoRow = cursor.getInt(idIdx);
      }
      cursor.close();

      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      // Marking the photo super primary makes it the one shown for the aggregated contact.
      values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
      values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, loadTescoContactPhoto(context));
      values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
      if (photoRow >= 0) {
        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
            ContactsContract.Data._ID + " = " + photoRow, null);
      } else {
        context.getContentResolver().insert(
            ContactsContract.Data.CONTENT_URI,
            values);
      }
    }

    try {
      // update the given name
      ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();

      // Only the given name of the structured-name row is changed; other name parts stay as they
      // are.
      ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
          .withSelection(ContactsContract.Data.RAW_CONTACT_ID +
                      " = ? AND " +
                      ContactsContract.Data.MIMETYPE +
                      "='" +
                      ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE +
                      "'",
              new String[]{
                  String.valueOf(rawContactId)
              }
          )
          .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactUtils.NEW_APP_CONTACT_NAME)
          .build());

      // Failures in the name update are printed and swallowed, so the version is still saved by
      // the caller.
      context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true when libphonenumber types the number as MOBILE, or when its country code is 880.
   * FIXED_LINE_OR_MOBILE and all other types give false, and so does any parse error.
   */
  public static boolean isMobileNumber(String number, String defaultRegion, PhoneNumberUtil phoneNumberUtil) {

    try {
      Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, defaultRegion);
      if (phoneNumber != null) {
        PhoneNumberUtil.PhoneNumberType type = phoneNumberUtil.getNumberType(phoneNumber);
        if (type == PhoneNumberUtil.PhoneNumberType.MOBILE ||
            phoneNumber.getCountryCode() == 880 ) { /// Check For Bangladesh
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Deletes whole contacts that match a NUMBERS_TO_DELETE number and are named APP_CONTACT_NAME.
   * Contacts with the same numbers but another name are kept. Does nothing without WRITE_CONTACTS.
   */
  public static void deleteErroneousContactInfo(Context context){
    int i;
    String number;
    Cursor cursor;
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {

      /// Removing erroneous contacts left by this app.
      for (i = 0; i < NUMBERS_TO_DELETE.length; i++) {
        // Each number is handled on its own: an exception is swallowed and the loop goes on, and
        // the removal is recorded in Settings after the loop either way.
        number = NUMBERS_TO_DELETE[i];
        Uri uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number));
        cursor = context.getContentResolver().query(
            uri,
            null,
            null, null, null);
        try {
          if (cursor.moveToFirst()) {

            do{
              String displayName = cursor.getString(
                  cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
              if(displayName.equalsIgnoreCase(ContactUtils.APP_CONTACT_NAME)){
                String lookupKey = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
                Uri lkUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                // Deleting through the lookup URI removes the aggregated contact with all its raw
                // contacts, not just the phone row.
                context.getContentResolver().delete(lkUri, null, null);
              }
            }while(cursor.moveToNext());

          }
        } catch (Exception e) {
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      /// Finished Removal
      Settings.setErroneousContactInfoRemoved();
    }
  }

  private enum PrepareType {
    NORMALIZE, //===> 0
    NORMALIZE_WITHOUT_COUNTRY_CODE, //===> 1
    NORMALIZE_WITH_COUNTRY_CODE_WITHOUT_PLUS //===> 2
  }
}

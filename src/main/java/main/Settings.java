/*
 * Keeps the app's configuration and account state in one private SharedPreferences file, exposed
 * through static getters and setters keyed by fixed strings. init must run first: it stores the
 * context and opens the preferences that every accessor uses. It seeds them from the bundled
 * default configuration and rate JSON assets on first run or when the stored API version differs
 * from API.VERSION, and it reapplies defaults when the package version code changes. Nested JSON
 * objects are flattened into top-level string entries by editPreferences, which also merges server
 * config updates. Setters commit each write synchronously, and some broadcast intents so listeners
 * can react to balance or travel-mode changes.
 */
package main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import main.activities.SplashActivity;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.enums.NavigationPage;
import main.utils.IDFTracker;
import main.utils.tracking.PulsateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without an instance and every caller in the process
 * shares the same preferences handle and context.
 */
public class Settings {
	public static final String PRIVACY_URL = "http://www.voiceapp.example/privacy/";
	/**
	 * Stays null until init runs; every accessor dereferences it, so calling any getter or setter
	 * before init throws NullPointerException.
	 */
	private static SharedPreferences	sharedPreferences;
    /**
     * Holds the context given to init; checkAppVersionCode, updateDefaults and the broadcasts in
     * setBalance, setCardExpiry and setTravelModeEnabled all use it.
     */
    private static Context context;

	/**
	 * Returns false only when the preferences file was empty, meaning a fresh install, and true in
	 * both other branches; any exception, including one from a missing asset, is rethrown as an
	 * Error.
	 */
	public static boolean init(Context context) {
		Settings.context = context;
		try {
			sharedPreferences = context.getSharedPreferences("config_file", Context.MODE_PRIVATE);
			boolean returnResult = false;
			// Read before any branch runs; an unset or empty value comes back as "0.0", so it
			// never matches a real API.VERSION.
			String registeredApiVersion = Settings.getRegisteredApiVersion();
			boolean checkAppVersionCode = false;
			// Empty preferences means first run: defaults are written and the API version is
			// recorded, and checkAppVersionCode(false) then only stores the current version code
			// without reloading defaults a second time.
			if (sharedPreferences.getAll().isEmpty()) {
				returnResult = false;
				checkAppVersionCode = false;
				updateDefaults();
				Settings.setRegisteredApiVersion(API.VERSION);
			} else if (!API.VERSION.equalsIgnoreCase(registeredApiVersion)) {
				// The API version changed, so the default keys are rewritten over the stored ones.
				// Keys missing from the default file, such as PAN or CLI, survive because
				// editPreferences only puts values and never clears. Clearing the terms flag makes
				// the user agree again.
				checkAppVersionCode = false;
				returnResult = true;
				updateDefaults();
				Settings.setRegisteredApiVersion(API.VERSION);
				Settings.resetAgreedTermsAndConditions();
				// A card registered by the earlier version is registered again through the upgrade flow.
				if (hasCardRegistered())
					Settings.setShowUpgradeFlow(true);
			} else {
				// Same API version: rates are loaded again only if an earlier background load
				// never reached the point where it sets ratesForceUpdated; passing true also
				// resets the rate table version to "1.0".
				if (!Settings.getRatesForceUpdated()) {
					getDefaultRates(context, true);
				}
				// Only this branch lets a changed version code re-read the default configuration,
				// because the other branches have just written it.
				checkAppVersionCode = true;
				returnResult = true;
			}
			
			// Runs on every branch, so the stored CodeVersion always ends up equal to the
			// installed package's versionCode; the boolean it returns is ignored here.
			checkAppVersionCode(checkAppVersionCode);
			return returnResult;
		} catch (Exception e) {
			throw new Error(e);
		}
	}
	
	/**
	 * Compares the installed versionCode with the stored CodeVersion. Example: stored 41 and
	 * installed 42 clears DoNoUpdateConfigAfterUpdate, stores 42, reloads default config when
	 * update is true, and returns true; the next launch sees 42 equal to 42 and returns false. If
	 * the package lookup fails the code is treated as 0, which also matches an unset CodeVersion.
	 */
	private static boolean checkAppVersionCode(boolean update) {
		int versionCode;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			versionCode = 0;
		}
		if (versionCode != getCodeVersion()) {
			setDoNoUpdateConfigAfterUpdate(false);
			setCodeVersion(versionCode);
			if (update)
				Settings.getDefaultSettings(context);
			return true;
		}
		return false;
	}

	/**
	 * The configuration is written on the calling thread but rates load on a new thread, so the
	 * rate data may not be stored yet when this returns.
	 */
	public static void updateDefaults() {
		getDefaultSettings(context);
		getDefaultRates(context, false);
	}

	/**
	 * Flattens recursively: a nested object's members are written as top-level keys and the
	 * nesting key itself is not stored. Values are kept as text through toString, so numbers and
	 * booleans become strings such as "30" or "true" and must be read with getString and parsed.
	 * Each level commits its own editor, and the outer level commits after its nested levels, so
	 * when the same key appears at both levels the outer value wins.
	 */
	private static void editPreferences(JSONObject json) throws JSONException {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		@SuppressWarnings("unchecked")
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = json.get(key).toString();
			if (json.get(key) instanceof JSONObject) {
				editPreferences((JSONObject) json.get(key));
			} else {
				editor.putString(key, value);
			}
		}
		// One commit per object level; nested objects have already committed by the time this
		// runs.
		editor.commit();
	}

	/**
	 * Reads the default_configuration.json asset and merges it through editPreferences; a missing
	 * asset or malformed JSON is rethrown as an Error to the caller, which for init means startup
	 * fails.
	 */
	private static void getDefaultSettings(Context context) {
		try {
			InputStream is = context.getAssets().open("default_configuration.json");
			String jsonString = StreamUtils.convertStreamToString(is);
			JSONObject json = new JSONObject(jsonString);
			editPreferences(json);
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Loads the default_rates.json asset on a new thread and passes the parsed object to
	 * CallingCardData.addDestinations. A failure is rethrown as an Error on that thread, not to
	 * the caller of init or updateDefaults.
	 */
	private static void getDefaultRates(final Context context, final boolean remove) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = context.getAssets().open("default_rates.json");
					String jsonString = StreamUtils.convertStreamToString(is);
					JSONObject json = new JSONObject(jsonString);

					final Cursor cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, null, "country_code=  ?", new String[] {"GB"}, "_id DESC");
					if(cursor != null) {
						cursor.close();
					}

					CallingCardData ccData = new CallingCardData(context);
					ccData.addDestinations(json);

					// Only init's same-version branch passes true; through updateDefaults the rate
					// table version is left as the configuration defaults set it.
					if(remove) {
						Settings.setRateTableVersion("1.0");
					}
					// Set only after addDestinations returns normally, so a failed load leaves the
					// flag false and init tries again on the next launch with an unchanged API
					// version.
					Settings.setRatesForceUpdated(true);
				} catch (Exception e) {
					throw new Error(e);
				}
			}
		});
		t.start();
	}

	/**
	 * Merges a server-supplied object with the same flattening and overwrite rules as the
	 * defaults; any failure is rethrown as an Error.
	 */
	public static void updateConfigFile(JSONObject jsonObject) {
		try {
			editPreferences(jsonObject);
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Relies on getString returning null for a missing key, so any stored value, even one that
	 * fails formatting, counts as present.
	 */
	public static boolean hasUserPhoneNumber() {
		return getCLI() != null;
	}

	public static boolean hasCardRegistered() {
		return getPAN() != null;
	}
	
	/**
	 * Each variant setter commits on its own, so a group of variant values is written as separate
	 * commits rather than one transaction.
	 */
	public static void setVarientClientIdVersion(String value) {
		Settings.setString("VarientClientIdVersion", value);
	}
	public static void setVarientCountryCode(String value) {
		Settings.setString("VarientCountryCode", value);
	}
	public static void setVarientDialingCode(String value)
	{
		Settings.setString("VarientDialingCode", value);
	}
	public static void setVarientCurrency(String value)
	{
		Settings.setString("VarientCurrency", value);
	}
	/**
	 * Writes the key "CurrencyCode", not a Varient-prefixed key; getVarientCurrencyCode reads the
	 * same key.
	 */
	public static void setVarientCurrencyCode(String value)
	{
		Settings.setString("CurrencyCode", value);
	}
	public static void setVarientCLIValidationRegEx(String value)
	{
		Settings.setString("CLIValidationRegEx", value);
	}
	public static void setVarientPhoneNumbersMayStartWithDiallingCode(boolean value)
	{
		Settings.setBoolean("PhoneNumbersMayStartWithDiallingCode", value);
	}
	/**
	 * Records that the flag above was set explicitly, since getBoolean returns false both for a
	 * stored false and for a missing key.
	 */
	public static void setVarientPhoneNumbersMayStartWithDiallingCodeIsSet()
	{
		Settings.setBoolean("PhoneNumbersMayStartWithDiallingCodeIsSet", true);
	}
	/**
	 * Stored with putInt, so it must be written through setVarientCallTypeInt or setInt; when the
	 * key is absent the result is 7.
	 */
	public static int getVarientCallTypeInt()	{
		return Settings.sharedPreferences.getInt("CALL_TYPE_INT", 7);
	}
	public static void setVarientCallTypeInt(int value) {
		Settings.setInt("CALL_TYPE_INT", value);
	}
	public static int getVarientTopupOptionsInt() {
		// Stored with putInt like the call type; when the key is absent the result is 0xF.
		return Settings.sharedPreferences.getInt("TOPUP_OPTIONS_INT", 0xF);
	}
	public static void setVarientTopupOptionsInt(int value) {
		Settings.setInt("TOPUP_OPTIONS_INT", value);
	}

    public static void setLanguage(String language) {
        setString("language", language);
    }

	public static String getTransferDenominationValues() {
		return getString("BalanceTransferDenominationValues");
	}

	/**
	 * Like most getters here, this returns null when the key has never been written or was
	 * removed.
	 */
	public static String getCLIFormat() {
		return getString("CLIFormat");
	}

	public static String getPANFormat() {
		return getString("PANFormat");
	}

	public static String getFirstRunFlag() {
		return getString("FirstRun");
	}

	public static void setFirstRunFlag(String value) {
		setString("FirstRun", value);
	}

	public static void setSipProxy(String value) {
		setString("SipProxy", value);
	}

	/**
	 * Prefers the SipProxy_V1 key whenever it holds a value, so a value written by setSipProxy is
	 * returned only while SipProxy_V1 is absent.
	 */
	public static String getSipProxy() {
		String proxyName = "SipProxy";
		if(getString("SipProxy_V1") != null) {
			proxyName = "SipProxy_V1";
		}

		return getString(proxyName);
	}

	public static String getURLWebServices() {
		return getString("URLWebServices");
	}

	public static int getWebServicesTimeoutSeconds() {
		// The value is stored as text by the config merge and parsed here; an absent or
		// non-numeric value throws NumberFormatException.
		return Integer.valueOf(getString("WebServicesTimeoutSeconds"));
	}

	/**
	 * Reads the same key as getCreditCardTopUpURL, so both return the same address.
	 */
	public static String getURLWebPurchase() {
		return getString("URLCreditCardTopUp");
	}

	public static int getSipRegistrationRefresh() {
		// Parsed on each call; an absent or non-numeric value throws NumberFormatException.
		return Integer.parseInt(getString("SipRegistrationRefresh"));
	}

	public static String getSipTLSEnabled() {
		return getString("SipTLSEnabled");
	}

	public static void setSipTLSEnabled(String value) {
		setString("SipTLSEnabled", value);
	}

	public static String getSipRealm() {
		return getString("SipRealm");
	}

	public static void setSipRealm(String value) {
		setString("SipRealm", value);
	}

	public static String getSipRegistrar() {
		return getString("SipRegistrar");
	}

	public static void setSipRegistrar(String value) {
		setString("SipRegistrar", value);
	}

	public static List<String> getSipCodecPriority() {
		// Splits on commas with any surrounding whitespace: "PCMU , G729,opus" gives [PCMU, G729,
		// opus]; whitespace before the first item or after the last is kept. The list from
		// Arrays.asList has a fixed size, so callers can't add to or remove from it.
		return Arrays.asList(getString("SipCodecPriority").split("\\s*,\\s*"));
	}

	public static String getCLI() {
		return getString("CLI");
	}

	public static String getPAN() {
		return getString("PAN");
	}

	public static String getRegistrationId() {
		return getString("RegistrationID");
	}

	public static String getConfigFileVersion() {
		return getString("CurrentConfigVersion");
	}

	public static String getRateTableVersion() {
		return getString("CurrentRateSheetVersion");
	}

	public static String getBalanceNoSign() {
		String balance = getString("Balance");
		if (balance == null) {
			return null;
		} else {
			return balance;
		}
	}

	/**
	 * Prefixes the stored currency text to the raw balance: currency "$" and balance "5.00" give
	 * "$5.00"; an absent balance gives null.
	 */
	public static String getBalance() {
		String balance = getString("Balance");
		if (balance == null) {
			return null;
		} else {
			return getVarientCurrency() + balance;
		}
	}

	/**
	 * Double.valueOf throws when the balance is absent or not numeric; setBalance relies on
	 * catching that.
	 */
	public static Double getBalanceDouble() {
		return Double.valueOf(getString("Balance"));
	}

	public static String getTescoClubCard() {
		return getString("TescoClubCard");
	}

	public static String getCardExpiry() {
		return getString("CardExpiry");
	}

	public static void setCLI(String value) {
		setString("CLI", value);
	}

	public static void setPAN(String value) {
		setString("PAN", value);
	}

	public static void setCreditAmount(String value) {
		setString("PromoCreditAmount", value);
	}

	/**
	 * A null value is ignored entirely, so clearing the balance has to go through
	 * setString("Balance", null), as clearRegistration does. Top-ups are reported only once the
	 * initial-balance flag is set. Example from a fresh state: "10" fails to parse the missing old
	 * balance and just stores; a second "10" gives difference 0 and sets the flag; "15" then
	 * reports a top-up of 5.
	 */
	public static void setBalance(String value) {
		if (value != null) {  // track the topup event if balance has been increased
			try {
				Double currentBalance = getBalanceDouble();
				Double newBalance = Double.parseDouble(value);
				Double balanceDiff = newBalance - currentBalance;
				if (Settings.getInitialAccountBalanceSet() && balanceDiff > 0) {
					IDFTracker.reportTopup(balanceDiff);
					Settings.setFirstTopupMade();
				}

				// Reached only when both parses succeed, so the very first stored balance never
				// counts as a top-up.
				Settings.setInitialAccountBalanceSet();
			}
			catch (Exception ex) {}

			// Stored and broadcast even when tracking failed, and the broadcast comes after the
			// commit so receivers read the new value.
			setString("Balance", value);
			Settings.context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
		}
	}

	public static void setCardExpiry(String value) {
		setString("CardExpiry", value);
		// Sends the same balance-changed intent as setBalance, so listeners refresh on either
		// change.
		Settings.context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
	}

	public static void setTescoClubCard(String value) {
		setString("TescoClubCard", value);
	}

	public static void setRegistrationId(String value) {
		setString("RegistrationID", value);
	}

	public static void setConfigFileVersion(String value) {
		setString("CurrentConfigVersion", value);
	}

	public static void setRateTableVersion(String value) {
		setString("CurrentRateSheetVersion", value);
	}

	public static String getRegistrationPromoCode() {
		return getString("RegistrationPromoCode");
	}

	public static String getSupportEmail() {
		return getString("CustomerServicesEmail");
	}
	
	public static String getPaSupportEmail() {
		return getString("PennyAppealEmail");
	}

	public static String getSupportPhone() {
		return getString("DDICustomerServices");
	}

	public static String getPaSupportPhone() {
		return getString("PennyAppealPhone");
	}

	public static String getInviteMessage() {
		return getString("InviteMessage");
	}

	public static String getInviteLink() {
		return getString("InviteLink");
	}

	public static String getSupportHours() {
		return getString("CustomerServicesHoursOfOperation");
	}

	/**
	 * Goes through getJSON, so callers get an empty object instead of an exception when the stored
	 * text doesn't parse.
	 */
	public static JSONObject getHackedDevices() {
		return getJSON("HackedDevicesList");
	}

	public static String getConfigDDIAccessNumber() {
		return getString("DDIAccess");
	}

	public static void setLoginDDIAccessNumber(String value) {
		setString("LoginDDIAccessNumber", value);
	}

	public static boolean isBundlePresent() {
		String bundlePresent = getString("BundlesPresent");
		// True only for "1", compared case-insensitively; null or any other text gives false.
		return bundlePresent != null ? bundlePresent.equalsIgnoreCase("1") : false;
	}

	public static String getDDICreditCardTopUp() {
		return getString("DDICreditCardTopUp");
	}

	public static String getDDIEVoucherTopUp() {
		return getString("DDIEVoucherTopUp");
	}

	public static String getLoginDDIAccessNumber() {
		return getString("LoginDDIAccessNumber");
	}

	public static String getConnectionFee() {
		return getString("ConnectionFee");
	}

	public static String getPrivacyUrl() {
		return getString("PrivacyLink");
	}

	public static String getQuickGuideUrl() {
		return getString("URLQuickGuide");
	}

	public static String getTroubleshootUrl() {
		return getString("URLTroubleShoot");
	}

	public static String getTescoContactUri() {
		return getString("TescoContactUri");
	}

	public static String getMessagesPerPage() {
		return getString("MessagesPerPage");
	}

	public static void setTescoContactUri(String value) {
		setString("TescoContactUri", value);
	}

	protected static String getString(String key) {
		// Null is the "unset" marker used throughout, as in hasCardRegistered and
		// hasAgreedTermsAndConditions. It is returned for a missing key; a key of another stored
		// type throws ClassCastException.
		return sharedPreferences.getString(key, null);
	}

	public static Float getFloat(String key, Float defValue)
	{
		// Throws ClassCastException if the key holds a string, which is how every key merged from
		// the JSON configuration is stored.
		return sharedPreferences.getFloat(key, defValue);
	}
	public static void setFloat(String key, float value)
	{
		Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		// commit writes to disk synchronously before returning; its success result is not checked.
		editor.commit();
	}
	public static int getInt(String key) {
		// A missing key reads as 0, so callers can't tell 0 apart from unset.
		return sharedPreferences.getInt(key, 0);
	}

	public static void setInt(String key, int value) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();		
	}

	protected static void setString(String key, String value) {
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// With a null value, putString removes the key, which is how the reset and clear methods
		// here delete entries.
		editor.commit();
	}

	protected static void setLong(String key, long value) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	protected static long getLong(String key) {
		// A missing key reads as 0, the same value clearRegistration stores for the message
		// timestamp.
		return sharedPreferences.getLong(key, 0);
	}

	public static boolean getBoolean(String key) {
		// Keys that came from the JSON configuration are strings, so reading one of them here
		// would throw ClassCastException; this suits only keys written by setBoolean.
		return sharedPreferences.getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Returns an empty object when the stored text doesn't parse as a JSON object, so callers can
	 * query it without a null check.
	 */
	private static JSONObject getJSON(String key) {
		try {
			return new JSONObject(getString(key));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static String getFormatedPAN() {
		// With no stored PAN the builder constructor throws, the overload's catch returns its
		// argument, and the result is null.
		return getFormatedPAN(getPAN());
	}

	/**
	 * Returns null without a PAN; otherwise it slices the stored PAN through formatAccountNumber.
	 */
	public static String getAccountNumber() {
		if (getPAN() == null) {
			return null;
		}
		return formatAccountNumber(getPAN());
	}

	public static String getNonformattedAccount() {
		if (getPAN() == null) {
			return null;
		}
		return getPAN();
	}

	/**
	 * Takes the eight characters that end one before the last. For a 19-character PAN the range is
	 * 10 to 18, so "1234567890123456789" gives "12345678". Input shorter than 9 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String formatAccountNumber(String accountNumber) {
		return accountNumber.substring(accountNumber.length() - 9, accountNumber.length() - 1);
	}

	/**
	 * Each insert shifts later positions, so the offsets 6, 11 and 20 split the original into
	 * groups of 6, 4, 8 and the rest: "1234567890123456789" becomes "123456 7890 12345678 9".
	 * Input shorter than 18 characters makes an insert fail, and the unformatted PAN is returned.
	 */
	public static String getFormatedPAN(String pan) {
		try {
			StringBuilder sb = new StringBuilder(pan);
			sb.insert(6, " ");
			sb.insert(11, " ");
			sb.insert(20, " ");
			return sb.toString();
		} catch (Exception e) {
			return pan;
		}
	}

	/**
	 * Same grouping as getFormatedPAN but wraps the 8-digit group in bold tags:
	 * "1234567890123456789" becomes "123456 7890<b> 12345678</b> 9". The last offset, 23, allows
	 * for the four characters of "<b> ". Input shorter than 18 characters is returned unchanged.
	 */
	public static String getBoldedFormatedPAN(String pan) {
		try {
			StringBuilder sb = new StringBuilder(pan);
			sb.insert(6, " ");
			sb.insert(11, "<b> ");
			sb.insert(23, "</b> ");
			return sb.toString();
		} catch (Exception e) {
			return pan;
		}
	}

	/**
	 * Marks the device active, clears the no-SIM and add-number states and stores the PAN and
	 * registration ID. It copies the saved handset ID and flags profile attributes for upload. It
	 * also sets a static flag on SplashActivity, so that screen's behaviour changes after
	 * activation.
	 */
	public static void setActivated(String PAN, String registrationId) {
		setActivationFlag(true);
		setDeviceWithoutSim(false);
		setShowAddNumberButton(false);
		setPAN(PAN);
		setRegistrationId(registrationId);
		Settings.setPreviousHandsetId(CallingCardApplication.getSavedHandsetId());
		Settings.setProfileAttributesNeedUpdating(true);
		SplashActivity.canStartMain = false;
	}

	/**
	 * Removes the account state written during registration and resets tracking attributes to
	 * their starting values. It writes Balance directly because setBalance ignores null and would
	 * also broadcast. The CLI is kept unless includeCli is true, so a re-registration can reuse
	 * the phone number.
	 */
	public static void clearRegistration(boolean includeCli) {
		setString("Balance", null);
		setCreditAmount(null);
		setPAN(null);
		setActivationFlag(false);
		// 0 matches what getLong returns for a missing key, so it reads the same as never set.
		Settings.setLatestMessageTimestamp(0);
		setRegistrationId(null);
		setSendPromotions(true);
		// The profile flags and version reset here pair with setActivated, which marks profile
		// attributes for update again after re-registration.
		setLocalyticsProfileAttributesInitialSet(false);
		setLocalyticsProfileVersion(0);
		setInitialAccountBalanceSet(false);
		setPreferWifi(false);
		setAllowMobileData(false);
		setBoolean(PulsateUtil.ATTR_PHONE_NUMBER_STORED, false);
		setBoolean(PulsateUtil.ATTR_TOPPED_UP, false);
		setBoolean(PulsateUtil.ATTR_CALL_MADE, false);
		setInt(PulsateUtil.ATTR_FAILED_CALL_X3, 0);
		if (includeCli)
			setCLI(null);
	}

	/**
	 * Stores "0.0" as both the config and rate sheet versions; these are text values kept under
	 * their own keys.
	 */
	public static void resetConfigs() {
		setConfigFileVersion("0.0");
		setRateTableVersion("0.0");
	}

	/**
	 * Returns the given number unless it is null, then falls back to the stored login access
	 * number, which may also be null.
	 */
	public static String getResolvedDDIAccessNumber(String ddiAccessNumber) {
		if (ddiAccessNumber != null) {
			return ddiAccessNumber;
		} else {
			return getLoginDDIAccessNumber();
		}
	}

	public static void setConfigUpdated(boolean flag) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("configUpdated", flag);
		editor.commit();
	}

	public static boolean isConfigUpdated() {
		return sharedPreferences.getBoolean("configUpdated", false);
	}

	public static void setRegisteredApiVersion(String version) {
		setString("RegisteredApiVersion", version);
	}

	public static String getRegisteredApiVersion() {
		String registeredApiVersion = getString("RegisteredApiVersion");
		// TextUtils.isEmpty treats both null and "" as unset, so either reads as "0.0".
		return TextUtils.isEmpty(registeredApiVersion) ? "0.0" : registeredApiVersion;
	}

	public static void setCodeVersion(int version) {
		setInt("CodeVersion", version);
	}

	public static int getCodeVersion() {
		return getInt("CodeVersion");
	}

	public static boolean getActivationFlag() {
		return getBoolean("ActivationFlag");
	}

	public static void setActivationFlag(boolean flag) {
		setBoolean("ActivationFlag", flag);
	}

	public static String getCountry() {
		return getString("country");
	}

	public static String getCountryCode() {
		return getString("countryCode");
	}

	public static void setCountry(String country) {
		setString("country", country);
	}

	public static void setCountryCode(String countryCode) {
		setString("countryCode", countryCode);
	}

	public static void setDebuggingEnabled(String value) {
		setString("DebuggingEnabled", value);
	}

	public static boolean getDebuggingEnabled() {
		// True only when the stored text parses to 1; an absent or non-numeric value throws
		// NumberFormatException.
		return Integer.valueOf(Settings.getString("DebuggingEnabled")) == 1;
	}

	public static boolean getRatesForceUpdated() {
		return Settings.getBoolean("ratesForceUpdated");
	}

	public static void setRatesForceUpdated(boolean forceUpdateRates) {
		setBoolean("ratesForceUpdated", forceUpdateRates);
	}

	public static void setAgreedTermsAndConditions() {
		setString("AgreedTermsAndConditions", "true");
	}

	public static void resetAgreedTermsAndConditions() {
		setString("AgreedTermsAndConditions", null);
	}

	public static boolean hasAgreedTermsAndConditions() {
		// Any stored value counts as agreed; resetAgreedTermsAndConditions removes the key by
		// storing null.
		return getString("AgreedTermsAndConditions") != null;
	}

	public static void setSendPromotions(boolean shouldSend) {
		setBoolean("sendPromotions", shouldSend);
	}

	public static boolean getSendPromotions() {
		return getBoolean("sendPromotions");
	}

	public static void setShowAddNumberButton(boolean showAddNumberButton) {
		setBoolean("showAddNumber", showAddNumberButton);
	}

	public static boolean getShowAddNumberButton() {
		return getBoolean("showAddNumber");
	}

	public static void setNeedVerifyCLI(boolean needVerifyCLI) {
		setBoolean("needVerifyCLI", needVerifyCLI);
	}

	public static boolean getNeedVerifyCLI() {
		return getBoolean("needVerifyCLI");
	}

	public static void setSkippedSettings(boolean skipped) {
		setBoolean("skippedSettings", skipped);
	}

	public static boolean getSkippedSettings() {
		return getBoolean("skippedSettings");
	}

	public static void setContactsSynced(boolean state) {
		setBoolean("contactsSynced", state);
	}

	public static boolean isContactsSynced() {
		return getBoolean("contactsSynced");
	}

	public static void setDeviceWithoutSim(boolean deviceWithoutSim) {
		setBoolean("deviceWithoutSim", deviceWithoutSim);
	}

	public static boolean isDeviceWithoutSim() {
		return getBoolean("deviceWithoutSim");
	}

	public static void setScreenToShowOnStartup(NavigationPage screen) {
		// Stored as the page's numeric code rather than its name, so the codes from NavigationPage
		// must stay stable across releases.
		setInt("ScreenToShowOnStartUp", screen.getNumericType());
	}

	public static NavigationPage getScreenToShowOnStartup() {
		// An unset key reads as 0, and the page returned is whatever getTypeForInt maps 0 to.
		return NavigationPage.getTypeForInt(getInt("ScreenToShowOnStartUp"));
	}

	public static void setGCMRegistrationId(String registrationId) {
		setString("gcmRegistrationId", registrationId);
	}

	public static String getGCMRegistrationId() {
		return getString("gcmRegistrationId");
	}

	public static void setGCMSavedAppVersion(String savedAppVersion) {
		setString("gcmSavedAppVersion", savedAppVersion);
	}

	public static String getGCMSavedAppVersion() {
		return getString("gcmSavedAppVersion");
	}

	public static void setGCMIdSaved(boolean shouldUseCachedId) {
		setBoolean("gcmIdSaved", shouldUseCachedId);
	}

	public static boolean getGCMIdSaved() {
		return getBoolean("gcmIdSaved");
	}

	public static void setEmailAddress(String email) {
		setString("emailAddress", email);
	}

	public static String getEmailAddress() {
		return getString("emailAddress");
	}

	public static void setShowCallConfirmation(boolean showConfirmation) {
		// Stored as the text "true" or "false" rather than a boolean entry.
		setString("ShowCallConfirmation", Boolean.toString(showConfirmation));
	}

	public static boolean showCallConfirmation() {
		String showConfirmation = getString("ShowCallConfirmation");
		if(showConfirmation == null) {
			return true; // Default to true when not set
		}

		// Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
		// disables confirmation.
		return Boolean.parseBoolean(showConfirmation);
	}

	/**
	 * Turning wifi preference on leaves AllowMobileData as it was; only turning it off forces it
	 * to false.
	 */
	public static void setPreferWifi(boolean preferWifi) {
		setBoolean("PreferWifi", preferWifi);

		if (!preferWifi) {
			// If we don't prefer wifi then we can't allow mobile data
			setAllowMobileData(false);
		}
	}

	public static void setAllowMobileData(boolean allowMobileData) {
		setBoolean("AllowMobileData", allowMobileData);
	}

	public static boolean getPreferWifi() {
		return getBoolean("PreferWifi");
	}

	public static boolean getAllowMobileData() {
		return getBoolean("AllowMobileData");
	}

	/**
	 * The broadcast goes out on every call, for enabling and for disabling alike. Disabling leaves
	 * PreferWifi unchanged.
	 */
	public static void setTravelModeEnabled(boolean enabled) {
		setBoolean("travelMode", enabled);

		// turning on travelmode automatically turns on prefer wifi
		if (enabled) {
			// Written with setBoolean directly rather than setPreferWifi, so enabling doesn't pass
			// through the AllowMobileData rule.
			setBoolean("PreferWifi", enabled);
		}

		Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
		Settings.context.sendBroadcast(intent);
	}

	public static boolean isTravelModeEnabled() {
		return getBoolean("travelMode");
	}

	public static void setIsShowNotification(boolean checked) {
		setBoolean("showNotifications", checked);
	}

	public static boolean isShowNotifications() {
		return getBoolean("showNotifications");
	}

	public static void setLatestMessageTimestamp(long timestamp) {
		// Stored as a long; clearRegistration resets it to 0.
		setLong("LatestMessageTimestamp", timestamp);
	}

	public static long getLatestMessageTimestamp() {
		return getLong("LatestMessageTimestamp");
	}

	public static void setRecentsNeedSync(boolean recentsNeedSync) {
		setBoolean("recentsNeedSync", recentsNeedSync);
	}
	/**
	 * Holds the raw variant JSON text; nothing here parses it.
	 */
	public static void setProductVarientsJsonString(String productVarientsJsonString){
		setString("productVarientsJsonString", productVarientsJsonString);
	}
	public static boolean getRecentsNeedSync() {
		return getBoolean("recentsNeedSync");  
	}

	public static void setContactsNeedsSync(boolean contactsNeedsSync) {
		setBoolean("contactsNeedSync", contactsNeedsSync);
	}

	public static boolean getContactsNeedsSync() {
		return getBoolean("contactsNeedSync");
	}

	public static void setHeartbeatInterval(String value) {
		setString("HeartbeatIntervalSeconds", value);
	}

	public static String getHeartbeatInterval() {
		return getString("HeartbeatIntervalSeconds");
	}

	public static String getFacebookShareMessage() {
		return getString("FacebookShareMessage");
	}

	public static String getTwitterShareMessage() {
			return getString("TwitterShareMessage");
	}

	public static void setAdXCalLTracked(boolean isAdXCallTracked) {
		setBoolean("isAdXCallTracked", isAdXCallTracked);
	}

	public static boolean isAdXCallTracked() {
		return getBoolean("isAdXCallTracked");
	}

	public static void setTescoContactImageUpdated() {
		setBoolean("TescoContactImageUpdated", true);
	}

	public static boolean isTescoContactImageUpdated() {
		return getBoolean("TescoContactImageUpdated");
	}

	public static void setErroneousContactInfoRemoved() {
		setBoolean("IsErroneousContactInfoRemoved", true);
	}

	public static boolean isErroneousContactInfoRemoved() {
		return getBoolean("IsErroneousContactInfoRemoved");
	}

	public static void setWalkthroughShown() {
		setBoolean("WalkthroughShown", true);
	}

	public static boolean isWalkthroughShown() {
		return getBoolean("WalkthroughShown");
	}

	public static void setRateAlertDismissVersion(String rateDismissVersion) {
		setString("RateAlertDismissVersion", rateDismissVersion);
	}

	public static String getRateAlertDismissVersion() {
		return getString("RateAlertDismissVersion");
	}

	public static void setInviteAlertDismissVersion(String inviteDismissVersion) {
		setString("InviteAlertDismissVersion", inviteDismissVersion);
	}

	public static String getInviteAlertDismissVersion() {
		return getString("InviteAlertDismissVersion");
	}

	public static void setFullSyncNeededOnNextLogin(boolean fullSyncNeeded) {
		setBoolean("FullSyncNeededOnNextLogin", fullSyncNeeded);
	}

	public static boolean getFullSyncNeededOnNextLogin() {
		return getBoolean("FullSyncNeededOnNextLogin");
	}

	public static String getReferralOfferText() {
		return getString("ReferralOfferText");
	}

	public static void setLoginForBalanceUpdate(boolean loginForBalanceUpdate) {
		setBoolean("LoginForBalanceUpdate", loginForBalanceUpdate);
	}

	public static boolean getLoginForBalanceUpdate() {
		return getBoolean("LoginForBalanceUpdate");
	}

	/**
	 * checkAppVersionCode clears this to false each time the installed version code changes.
	 */
	public static void setDoNoUpdateConfigAfterUpdate(boolean updateConfigAfterUpdate) {
		setBoolean("DoNoUpdateConfigAfterUpdate", updateConfigAfterUpdate);
	}

	public static boolean getDoNoUpdateConfigAfterUpdate() {
		return getBoolean("DoNoUpdateConfigAfterUpdate");
	}

	public static void setFavoritesNeedsSync(boolean favoritesNeedsSync) {
		setBoolean("favoritesNeedsSync", favoritesNeedsSync);
	}

	public static boolean getFavoritesNeedsSync() {
		return getBoolean("favoritesNeedsSync");
	}
	public static String getProductVarientsJsonString() {
		return getString("productVarientsJsonString");
	}
	public static String getVarientClientIdVersion() {
		return getString("VarientClientIdVersion");
	}
	public static String getVarientCountryCode() {
		return getString("VarientCountryCode");
	}
	public static String getVarientCurrencyCode() {
		return getString("CurrencyCode");
	}
	public static String getVarientDialingCode() {
		return getString("VarientDialingCode");
	}
	public static String getVarientCurrency() {
		return getString("VarientCurrency");
	}
	public static boolean getVarientPhoneNumberMayStartWithDiallingCode()
	{
		return getBoolean("PhoneNumbersMayStartWithDiallingCode");
	}
	public static boolean getVarientPhoneNumberMayStartWithDiallingCodeIsSet()
	{
		return getBoolean("PhoneNumbersMayStartWithDiallingCodeIsSet");
	}

    public static String getLanguage() {
        return getString("language");
    }

	/**
	 * These snapshot values are each committed on their own; storing null removes the key, so the
	 * matching getter then returns null.
	 */
	public static void setUpsertRegistrationId(String registrationId) {
		setString("UpsertRegistrationId", registrationId);
	}

	public static String getUpsertRegistrationId() {
		return getString("UpsertRegistrationId");
	}

	public static void setUpsertHandsetId(String handsetId) {
		setString("UpsertHandsetId", handsetId);
	}

	public static String getUpsertHandsetId() {
		return getString("UpsertHandsetId");
	}

	public static void setUpsertApplicationVersion(String applicationVersion) {
		setString("UpsertApplicationVersion", applicationVersion);
	}

	public static String getUpsertApplicationVersion() {
		return getString("UpsertApplicationVersion");
	}

	public static void setUpsertApplicationBuildNumber(String applicationBuildVersion) {
		setString("UpsertApplicationBuildNumber", applicationBuildVersion);
	}

	public static String getUpsertAppliationBuildNumber() {
		return getString("UpsertApplicationBuildNumber");
	}

	public static void setUpsertOsVersion(String osVersion) {
		setString("UpsertOsVersion", osVersion);
	}

	public static String getUpsertOsVersion() {
		return getString("UpsertOsVersion");
	}

	public static void setUpsertOsBuildNumber(String osBuildNumber) {
		setString("UpsertOsBuildNumber", osBuildNumber);
	}

	public static String getUpsertOsBuildNumber() {
		return getString("UpsertOsBuildNumber");
	}

	public static void setUpsertCarrier(String carrier) {
		setString("UpsertCarrier", carrier);
	}

	public static String getUpsertCarrier() {
		return getString("UpsertCarrier");
	}

	public static void setUpsertDeviceManufacturer(String deviceManufacturer) {
		setString("UpsertDeviceManufacturer", deviceManufacturer);
	}

	public static String getUpsertDeviceManufacturer() {
		return getString("UpsertDeviceManufacturer");
	}

	public static void setUpsertDeviceModel(String deviceModel) {
		setString("UpsertDeviceModel", deviceModel);
	}

	public static String getUpsertDeviceModel() {
		return getString("UpsertDeviceModel");
	}

	public static void setUpsertRooted(boolean rooted) {
		setBoolean("UpsertRooted", rooted);
	}

	public static boolean getUpsertRooted() {
		return getBoolean("UpsertRooted");
	}

	/**
	 * The no-argument form only ever sets true; clearRegistration uses the boolean overload to
	 * clear it.
	 */
	public static void setInitialAccountBalanceSet() {
		setBoolean("InitialAccountBalanceSet", true);
	}

	public static void setInitialAccountBalanceSet(boolean set) {
		setBoolean("InitialAccountBalanceSet", set);
	}

	public static boolean getInitialAccountBalanceSet() {
		return getBoolean("InitialAccountBalanceSet");
	}

	public static void setContactInfoVersion(int contactInfoVersion) {
		setInt("ContactInfoVersion", contactInfoVersion);
	}

	public static int getContactInfoVersion() {
		return getInt("ContactInfoVersion");
	}

	public static void setLocalyticsProfileAttributesInitialSet(boolean set) {
		setBoolean("LocalyticsProfileAttributesInitial", set);
	}

	public static boolean getLocalyticsProfileAttributesInitialSet() {
		return getBoolean("LocalyticsProfileAttributesInitial");
	}

	/**
	 * clearRegistration doesn't reset these one-way tracking flags, so they persist across
	 * re-registration.
	 */
	public static boolean getWelcomeTracked() {
		return getBoolean("LocalyticsWelcomeTracked");
	}

	public static void setWelcomeTracked() {
		setBoolean("LocalyticsWelcomeTracked", true);
	}

	public static boolean getEnterCliTracked() {
		return getBoolean("LocalyticsEnterCliTracked");
	}

	public static void setEnterCliTracked() {
		setBoolean("LocalyticsEnterCliTracked", true);
	}

	public static boolean getRegistrationTracked() {
		return getBoolean("LocalyticsRegistrationTracked");
	}

	public static void setRegistrationTracked() {
		setBoolean("LocalyticsRegistrationTracked", true);
	}

	public static boolean getFirstTopupMade() {
		return getBoolean("LocalyticsFirstTopupMade");
	}

	/**
	 * setBalance sets this whenever it reports a top-up, not only the first time; once true it
	 * stays true.
	 */
	public static void setFirstTopupMade() {
		setBoolean("LocalyticsFirstTopupMade", true);
	}

	public static boolean getFirstCallMade() {
		return getBoolean("FirstCallMade");
	}

	public static void setIsUpgrade(boolean upgrade) {
		setBoolean("LocalyticsIsUpgrade", upgrade);
	}

	/**
	 * init sets this true after an API version change when a card is registered; only this setter
	 * clears it.
	 */
	public static void setShowUpgradeFlow(boolean showUpgradeFlow) {
		setBoolean("ShowUpgradeFlow", showUpgradeFlow);
	}

	public static boolean getShowUpgradeFlow() {
		return getBoolean("ShowUpgradeFlow");
	}

	public static void setPreviousHandsetId(String previousHandsetId) {
		setString("previousHandsetId", previousHandsetId);
	}

	public static String getPreviousHandsetId() {
		return getString("previousHandsetId");
	}

	public static void setLastCallDestination(String destination) {
		setString("lastCallDestination", destination);
	}

	public static String getLastCallDestination() {
		return getString("lastCallDestination");
	}

	public static String getTermsURL() {
		String tncURL = getString("URLTerms");
		if (tncURL.contains("http://") && !tncURL.contains("https")) {
			tncURL = tncURL.replace("http:", "https:");
		}
		return tncURL;
	}

	public static String getFaqURL() {
		return getString("URLFaqs");
	}

	public static void setCurrentPSTNCallIdentifier(String identifier) {
		setString("CurrentPSTNCallIdentifier", identifier);
	}

	public static void setCurrentPSTNCallDestination(String destination) {
		setString("currentPSTNCallDestination", destination);
	}

	public static String getCurrentPSTNCallIdentifier() {
		return getString("CurrentPSTNCallIdentifier");
	}

	public static String getCurrentPSTNCallDestination() {
		return getString("currentPSTNCallDestination");
	}

	/**
	 * setActivated sets this true; clearRegistration doesn't touch it.
	 */
	public static void setProfileAttributesNeedUpdating(boolean needsUpdating) {
		setBoolean("profileAttributesNeedUpdating", needsUpdating);
	}

	public static boolean getProfileAttributesNeedUpdating() {
		return getBoolean("profileAttributesNeedUpdating");
	}

	public static String getVarientLowestDenomination() {
		return getString("VarientLowestDenomination");
	}

	public static void setVarientLowestDenomination(String lowestDenomination) {
		setString("VarientLowestDenomination", lowestDenomination);
	}

	public static String getFacbeookURL() {
		return getString("URLFacebook");
	}

	public static void setFacbeookURL(String facebookURL) {
		setString("URLFacebook", facebookURL);
	}

	public static String getIMTUAccessNumber() {
		return getString("IMTUAccessNumber");
	}

	public static String getPayPalTopUpURL() {
		return getString("URLPayPalTopUp");
	}

	public static void setPayPalTopUpURL(String url) {
		setString("URLPayPalTopUp", url);
	}

	public static String getCreditCardTopUpURL() {
		return getString("URLCreditCardTopUp");
	}

	public static void setCreditCardTopUpURL(String url) {
		setString("URLCreditCardTopUp", url);
	}

	public static void setLocalyticsProfileVersion(int version) {
		setInt("localyticsProfileVersion", version);
	}

	public static int getLocalyticsProfileVersion() {
		return getInt("localyticsProfileVersion");
	}

	public static String getTopupUrl() {
		return getString("URLTopUp");
	}

	public static void setShowCallTypeScreen(boolean showCallTypeScreens) {
		setBoolean("ShowCallTypeScreen", showCallTypeScreens);
	}

	public static boolean getShowCallTypeScreen() {
		return getBoolean("ShowCallTypeScreen");
	}

	public static void setDefaultCallType(String defaultCallType) {
		setString("DefaultCallType", defaultCallType);
	}

	public static String getDefaultCallType() {
		return getString("DefaultCallType");
	}

	public static void setAllowsIMTU(boolean imtuAllowed) {
		setBoolean("IMTUAllowed", imtuAllowed);
	}

	public static boolean getAllowsIMTU() {
		return getBoolean("IMTUAllowed");
	}

	public static void setIMTUVariantValueSet() {
		setBoolean("IMTUVariantValueSet", true);
	}

	public static boolean getIMTUVariantValueSet() {
		return getBoolean("IMTUVariantValueSet");
	}

	public static String getWavecrestPaymentIV() {
		return getString("WavecrestPaymentIV");
	}

	public static String getWavecrestPaymentToken() {
		return getString("WavecrestPaymentToken");
	}

	public static void setWavecrestPaymentIV(String iv) {
		setString("WavecrestPaymentIV", iv);
	}

	public static void setWavecrestPaymentToken(String token) {
		setString("WavecrestPaymentToken", token);
	}

	public static String getRSAKey() {
		return getString("RSAKeyPEM");
	}

	/**
	 * Kept under its own key, separate from the CodeVersion that init maintains through
	 * checkAppVersionCode.
	 */
	public static int getSavedVersionCode() {
		return getInt("savedVerionCode");
	}

	public static void saveVersionCode(int code) {
		setInt("savedVerionCode", code);
	}

	public static void setAppRated(boolean appRated) {
		setBoolean("isAppRated", appRated);
	}

	public static boolean isAppRated() {
		return sharedPreferences.getBoolean("isAppRated", false);
	}

	public static void setLastAppRateDate(String lastDateShown) {
		setString("appRatelastDateShown", lastDateShown);
	}

	public static String getLastAppRateDateShown() {
		// Defaults to an empty string rather than null, unlike the accessors that use getString.
		return sharedPreferences.getString("appRatelastDateShown", "");
	}

	public static void setLastCallIdCheckedForRateDialog(long callRecordId) {
		setLong("lastCallIdCheckedForRateDialog", callRecordId);
	}

	public static long getLastCallIdCheckedForRateDialog() {
		return getLong("lastCallIdCheckedForRateDialog");
	}

	/**
	 * Read, add, write as two separate steps: a stored 3 becomes 4, and a missing key starts from
	 * 0 and becomes 1.
	 */
	public static void increaseAppRateCallsByOne() {
		int currentCalls = getNumberOfAppRateCalls();
		setInt("appRateCalls", currentCalls + 1);
	}

	public static int getNumberOfAppRateCalls() {
		return sharedPreferences.getInt("appRateCalls", 0);
	}

	/**
	 * Keys carry the widget ID as a suffix, so widget 12 uses "quickDialWidgetNumber12" and
	 * "quickDialWidgetName12"; each widget's entries are independent, and a null number or title
	 * removes that key.
	 */
	public static void saveQuickDialWiget(int widgetID, String title, String number)
	{
		Settings.setString("quickDialWidgetNumber" + widgetID, number);
		Settings.setString("quickDialWidgetName" + widgetID, title);
	}

	public static String getQuickDialWidgetNumber(int widgetID)
	{
	   return Settings.getString("quickDialWidgetNumber" + widgetID);
	}

	public static String getQuickDialWidgetName(int widgetID)
	{
	   return Settings.getString("quickDialWidgetName" + widgetID);
	}

	public static void setLastTopupChoice(String value) {
		setString("lastTopupChoice", value);
	}

	public static String getLastTopupChoice() {
		return getString("lastTopupChoice");
	}

	public static String getServicestatusUrl() {
		return Settings.getString("CurrentServiceStatus");
	}
}

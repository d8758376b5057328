/*
 * Each backend operation becomes a flat list of name, value string pairs, which is passed down a
 * short chain. Most public methods hand the list to call. The registration methods go first
 * through register, which appends two pairs and then calls call. call parses whatever post
 * returns. Only post touches the network: it builds the form body, joins the method name to the
 * base URL and reads the base URL and timeout from Settings on every request, so a change there
 * applies from the next call on. getBundleDetails skips call and returns post's text unparsed.
 * normalizedCLI stands apart and does no I/O. API itself keeps no state between calls.
 */
package main;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend client. Each call is a POST of form parameters to Settings' URLWebServices followed
 * by the method name, answered with one JSON object (read through APIResult). Null arguments are
 * left out. A timeout throws TimeoutException; any other transport, HTTP or parse failure throws
 * Error.
 */
public class API {
	public static final String VERSION = "1.0";
	public static final int CONTACT_INFO_VERSION = 1;

	/**
	 * "00 44 123" and "44123" both become "+44123".
	 */
	public static String normalizedCLI(String cli) {
		// A null number comes back as null rather than throwing, so the steps below only ever see
		// a real string.
		if (cli == null)
			return null;
		// \s matches tabs and line breaks as well as spaces, so all of them are stripped before
		// the prefix checks; " 00 44" is therefore seen as starting with "00".
		String rv = cli.replaceAll("\\s", "");
		// The "00" test comes first, so "0044123" becomes "+44123"; testing for a missing "+"
		// first would give "+0044123".
		if (rv.startsWith("00"))
			rv = "+" + rv.substring(2);
		else if (!rv.startsWith("+"))
			rv = "+" + rv;
		// A number already written as "+44 123" only loses its space and comes back as "+44123".
		return rv;
	}

	// Registration

	public static JSONObject getProductVarients(String handsetId, String version) throws TimeoutException {
		return call("getProductVarients", "HandsetID", handsetId, "Version", version);
	}

	public static JSONObject checkCli(String cli, String handsetId, String appVersion, boolean sendVerificationCode) throws TimeoutException {
		// Booleans go out as the text "true" or "false" through String.valueOf, as do the other
		// boolean parameters in this class.
		return call("checkCli", "CLI", cli, "HandsetID", handsetId, "AppVersion", appVersion, "SendVerificationCode", String.valueOf(sendVerificationCode));
	}

	public static JSONObject registerNewCard(String cli, String handsetId, String appVersion) throws TimeoutException {
		// Going through register rather than call adds the Email and PushToken pairs to this
		// request; every method here that calls register does the same.
		return register("registerNewCard", "CLI", cli, "HandsetID", handsetId, "AppVersion", appVersion);
	}

	public static JSONObject registerWithMatchedCard(String cli, String pan, String handsetId, String appVersion) throws TimeoutException {
		return register("registerWithMatchedCard", "CLI", cli, "PAN", pan, "HandsetID", handsetId, "AppVersion", appVersion);
	}

	public static JSONObject registerWithExistingCard(String cli, String pin, String handsetId, String appVersion) throws TimeoutException {
		return register("registerWithExistingCard", "CLI", cli, "PIN", pin, "HandsetID", handsetId, "AppVersion", appVersion);
	}

	public static JSONObject registerCLIVerified(String cli, String pan, String handsetId, String appVersion) throws TimeoutException {
		return register("registerCLIVerified", "CLI", cli, "PAN", pan, "HandsetID", handsetId, "AppVersion", appVersion);
	}

	public static JSONObject registerCLIVerifiedPin(String cli, String pan, String pin, String handsetId, String appVersion) throws TimeoutException {
		return register("registerCLIVerifiedPin", "CLI", cli, "PAN", pan, "PIN", pin, "HandsetID", handsetId, "AppVersion", appVersion);
	}

	public static JSONObject sendCLIVerificationWithOptions(String cli, String handsetId, String appVersion, boolean callback) throws TimeoutException {
		return call("sendCLIVerificationWithOptions", "CLI", cli, "HandsetID", handsetId, "AppVersion", appVersion, "Callback", String.valueOf(callback));
	}

	public static JSONObject registerValidationNew(String cli, String handsetId, String appVersion, String code) throws TimeoutException {
		return register("registerValidationNew", "CLI", cli, "HandsetID", handsetId, "AppVersion", appVersion, "Code", code);
	}

	public static JSONObject regiserValidationExistingCard(String cli, String pan, String pin, String handsetId, String appVersion, String code) throws TimeoutException {
		return register("regiserValidationExistingCard", "CLI", cli, "PAN", pan, "PIN", pin, "HandsetID", handsetId, "AppVersion", appVersion, "Code", code);
	}

	public static JSONObject registerValidationMatchedCard(String cli, String pan, String handsetId, String appVersion, String code) throws TimeoutException {
		return register("registerValidationMatchedCard", "CLI", cli, "PAN", pan, "HandsetID", handsetId, "AppVersion", appVersion, "Code", code);
	}

	// Account

	public static JSONObject login(String cli, String pan, String registrationId, String configFileVersion, String rateTableVersion) throws TimeoutException {
		// With configFileVersion null, the body holds only the other pairs whose values are set,
		// with no empty ConfigFileVersion= field at all.
		return call("login", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "ConfigFileVersion", configFileVersion, "RateTableVersion", rateTableVersion);
	}

	public static JSONObject getConfig(String cli, String version, String registrationId) throws TimeoutException {
		return call("getConfig", "CLI", cli, "Version", version, "RegistrationID", registrationId);
	}

	public static JSONObject getRates(String cli, String version, String registrationId) throws TimeoutException {
		return call("getRates", "CLI", cli, "Version", version, "RegistrationID", registrationId);
	}

	public static JSONObject getUserSettings(String registrationId, String cli, String appVersion) throws TimeoutException {
		return call("getUserSettings", "RegistrationID", registrationId, "CLI", cli, "AppVersion", appVersion);
	}

	public static JSONObject sendPIN(String cli, String pan, String registrationId, String handsetId) throws TimeoutException {
		return call("sendPIN", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "HandsetID", handsetId);
	}

	public static JSONObject promoCredit(String cli, String pan, String registrationId, String promoCode, String handsetId) throws TimeoutException {
		return call("promoCredit", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "PromoCode", promoCode, "HandsetID", handsetId);
	}

	public static JSONObject claimVoucher(String cli, String pan, String registrationId, String voucherCode, String handsetId) throws TimeoutException {
		return call("claimVoucher", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "VoucherCode", voucherCode, "HandsetID", handsetId);
	}

	public static JSONObject transferCredit(String registrationId, String cli, String destination, String appVersion, float amount) throws TimeoutException {
		// The float is sent as Java formats it: 5f goes out as "5.0", 2.5f as "2.5" and 10000000f
		// as "1.0E7".
		return call("transferCredit", "RegistrationID", registrationId, "CLI", cli, "Destination", destination, "AppVersion", appVersion, "Amount", String.valueOf(amount));
	}

	public static JSONObject referFriend(String cli, String friends, String message, String registrationId) throws TimeoutException {
		return call("referFriend", "CLI", cli, "Friends", friends, "Message", message, "RegistrationID", registrationId);
	}

	public static JSONObject getPresence(String cli, String registrationId, String handsetId, String numbers) throws TimeoutException {
		return call("getPresence", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "Numbers", numbers);
	}

	public static JSONObject upsertDeviceInfo(String registrationId, String cli, String handsetId, String appVersion, String buildNumber, String osVersion,
			String osBuildNumber, String carrier, String manufacturer, String model, boolean rooted) throws TimeoutException {
		return call("upsertDeviceInfo", "RegistrationID", registrationId, "CLI", cli, "HandsetID", handsetId, "AppVersion", appVersion, "BuildNumber", buildNumber,
				"OsVersion", osVersion, "OsBuildNumber", osBuildNumber, "Carrier", carrier, "Manufacturer", manufacturer, "Model", model, "Rooted", String.valueOf(rooted));
	}

	public static JSONObject sendDebugLog(String cli, String registrationId, String handsetId, String message) throws TimeoutException {
		return call("sendDebugLog", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "Message", message);
	}

	// Calls

	public static JSONObject callStart(String cli, String pan, String registrationId, String destination) throws TimeoutException {
		return call("callStart", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "Destination", destination);
	}

	public static JSONObject callStartVOIP(String cli, String pan, String registrationId, String destination) throws TimeoutException {
		return call("callStartVOIP", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "Destination", destination);
	}

	public static JSONObject callStartUserToUser(String cli, String pan, String registrationId, String destination) throws TimeoutException {
		return call("callStartUserToUser", "CLI", cli, "PAN", pan, "RegistrationID", registrationId, "Destination", destination);
	}

	public static JSONObject callStatusUpdate(String cli, String messageIds, String handsetId, String registrationId) throws TimeoutException {
		return call("callStatusUpdate", "CLI", cli, "MessageIDs", messageIds, "HandsetID", handsetId, "RegistrationID", registrationId);
	}

	public static JSONObject getCallDetails(String registrationId, String cli, String identifier, String destination) throws TimeoutException {
		return call("getCallDetails", "RegistrationID", registrationId, "CLI", cli, "Identifier", identifier, "Destination", destination);
	}

	// Bundles

	public static JSONObject getAllActiveBundles(String registrationId, String cli) throws TimeoutException {
		return call("getAllActiveBundles", "RegistrationID", registrationId, "CLI", cli);
	}

	public static JSONObject getAllInActiveBundles(String registrationId, String cli) throws TimeoutException {
		return call("getAllInActiveBundles", "RegistrationID", registrationId, "CLI", cli);
	}

	public static JSONObject getAllInActiveBundlesByCountryCodes(String registrationId, String cli, String countryCodes) throws TimeoutException {
		return call("getAllInActiveBundlesByCountryCodes", "RegistrationID", registrationId, "CLI", cli, "CountryCodes", countryCodes);
	}

	public static JSONObject getActiveBundlesByCountryCodes(String registrationId, String cli, String countryCodes) throws TimeoutException {
		return call("getActiveBundlesByCountryCodes", "RegistrationID", registrationId, "CLI", cli, "CountryCodes", countryCodes);
	}

	public static JSONObject getAllBundlesByCountryCodes(String registrationId, String cli, String countryCodes) throws TimeoutException {
		return call("getAllBundlesByCountryCodes", "RegistrationID", registrationId, "CLI", cli, "CountryCodes", countryCodes);
	}

	/**
	 * Returns the answer's text; BundleDetails parses it.
	 */
	public static String getBundleDetails(String registrationId, String cli, String identifier, String appVersion, String activeBundleId) throws TimeoutException {
		// This calls post directly, so no JSONException can arise here and the caller gets the
		// text as the server sent it, after UTF-8 decoding.
		return post("getBundleDetails", "RegistrationID", registrationId, "CLI", cli, "Identifier", identifier, "AppVersion", appVersion, "ActiveBundleID", activeBundleId);
	}

	public static JSONObject purchaseBundle(String registrationId, String cli, String identifier, String appVersion) throws TimeoutException {
		return call("purchaseBundle", "RegistrationID", registrationId, "CLI", cli, "Identifier", identifier, "AppVersion", appVersion);
	}

	// International mobile top-up

	public static JSONObject getIMTUOperators(String registrationId, String cli, String handsetId, String numberCountryCode, String number,
			String countryCode, String language) throws TimeoutException {
		return call("getIMTUOperators", "RegistrationID", registrationId, "CLI", cli, "HandsetID", handsetId, "NumberCountryCode", numberCountryCode,
				"Number", number, "CountryCode", countryCode, "Language", language);
	}

	public static JSONObject getIMTUTopupProducts(String registrationId, String cli, String handsetId, String numberCountryCode, String number,
			String countryCode, String language, String providerCode) throws TimeoutException {
		return call("getIMTUTopupProducts", "RegistrationID", registrationId, "CLI", cli, "HandsetID", handsetId, "NumberCountryCode", numberCountryCode,
				"Number", number, "CountryCode", countryCode, "Language", language, "ProviderCode", providerCode);
	}

	public static JSONObject IMTUTopupNumber(String registrationId, String cli, String handsetId, String numberCountryCode, String number,
			String countryCode, String productId, String payCurrency, String payAmount) throws TimeoutException {
		return call("IMTUTopupNumber", "RegistrationID", registrationId, "CLI", cli, "HandsetID", handsetId, "NumberCountryCode", numberCountryCode,
				"Number", number, "CountryCode", countryCode, "ProductID", productId, "PayCurrency", payCurrency, "PayAmount", payAmount);
	}

	// Instant messages

	public static JSONObject sendMessage(String cli, String registrationId, String handsetId, String content, String destination, String time) throws TimeoutException {
		return call("sendMessage", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "Content", content, "Destination", destination, "Time", time);
	}

	public static JSONObject getInstantMessagesBefore(String cli, String registrationId, String handsetId, String count, String time) throws TimeoutException {
		return call("getInstantMessagesBefore", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "Count", count, "Time", time);
	}

	public static JSONObject getInstantMessagesForConversationBefore(String cli, String registrationId, String handsetId, String withCli, String count, String time) throws TimeoutException {
		return call("getInstantMessagesForConversationBefore", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "WithCLI", withCli, "Count", count, "Time", time);
	}

	public static JSONObject getInstantMessagesForConversationAfter(String cli, String registrationId, String handsetId, String withCli, String count, String time) throws TimeoutException {
		return call("getInstantMessagesForConversationAfter", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "WithCLI", withCli, "Count", count, "Time", time);
	}

	public static JSONObject getMessageStatus(String cli, String registrationId, String handsetId, String messageIds) throws TimeoutException {
		return call("getMessageStatus", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "MessageIDs", messageIds);
	}

	public static JSONObject deleteMessage(String cli, String registrationId, String handsetId, String messageId) throws TimeoutException {
		return call("deleteMessage", "CLI", cli, "RegistrationID", registrationId, "HandsetID", handsetId, "MessageID", messageId);
	}

	// Transport

	/**
	 * Registration calls also carry the e-mail address and the push token held in Settings.
	 */
	private static JSONObject register(String method, String... params) throws TimeoutException {
		// Copying into an array four entries longer keeps the caller's pairs in front and leaves
		// four null slots. With the six entries from registerNewCard, "Email" lands at index 6,
		// its value at 7, "PushToken" at 8 and the token at 9.
		String[] all = java.util.Arrays.copyOf(params, params.length + 4);
		all[params.length] = "Email";
		// If Settings returns null for the address or the token, post drops that pair, and the
		// request still goes out without it.
		all[params.length + 1] = Settings.getEmailAddress();
		all[params.length + 2] = "PushToken";
		all[params.length + 3] = Settings.getGCMRegistrationId();
		return call(method, all);
	}

	private static JSONObject call(String method, String... params) throws TimeoutException {
		try {
			// org.json accepts only text that begins, after whitespace, with an object. An array,
			// an empty body or an HTML page sent with status 200 therefore fails here.
			return new JSONObject(post(method, params));
		} catch (JSONException e) {
			// Wrapping JSONException in Error keeps TimeoutException the only checked exception
			// callers must handle; the Error passes up through them unless they catch Error or
			// Throwable.
			throw new Error(e);
		}
	}

	/**
	 * params holds name, value pairs.
	 */
	private static String post(String method, String... params) throws TimeoutException {
		// One try spans body building, URL creation and the exchange, so
		// UnsupportedEncodingException and MalformedURLException, both IOExceptions, also end up
		// as Error.
		try {
			StringBuilder body = new StringBuilder();
			// Stepping by two needs an even count. An odd count reads past the end at params[i +
			// 1] and throws ArrayIndexOutOfBoundsException, which neither catch clause below
			// handles.
			for (int i = 0; i < params.length; i += 2) {
				// A null value drops its name too, not just the value.
				if (params[i + 1] == null)
					continue;
				// The separator is written only once the body holds something, so pairs skipped at
				// the start leave no leading '&'.
				if (body.length() > 0)
					body.append('&');
				// Only values are encoded and names go out as they are. URLEncoder turns a space
				// into '+' and '+' into "%2B", so CLI "+44 123" is sent as CLI=%2B44+123.
				body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}

			String base = Settings.getURLWebServices();
			// Settings holds seconds and the connection wants milliseconds: 30 becomes 30000, used
			// below for both the connect and the read timeout, and a result of 0 means no timeout
			// at all.
			int timeout = Settings.getWebServicesTimeoutSeconds() * 1000;
			// A slash is inserted only when the base lacks one, so a base with or without a
			// trailing slash gives a single slash before the method name.
			HttpURLConnection connection = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/") + method).openConnection();
			try {
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				// Each answer must come from the server, not from a response cache.
				connection.setUseCaches(false);
				// doOutput must be on before getOutputStream is called, or writing the body throws
				// ProtocolException, which would surface here as Error.
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// The declared charset matches the UTF-8 used by URLEncoder above and by getBytes
				// below.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				// The body stream is closed before the status is requested, and that request is
				// when the response is read; if the write fails, the finally block still
				// disconnects.
				out.close();

				// Any status but 200 is rejected, including other 2xx codes such as 204. This
				// Error is not an IOException, so it passes both catch clauses unchanged.
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK)
					throw new Error("HTTP " + status + " from " + method);

				// StreamUtils reads to the end as UTF-8 and closes the stream itself.
				return StreamUtils.convertStreamToString(connection.getInputStream());
			} finally {
				// This runs on success, on the status Error and on exceptions alike, so the
				// connection is released each time.
				connection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so this clause must come before the
			// broader one, and the other order would not compile. It covers both the connect
			// timeout and the read timeout.
			TimeoutException timeout = new TimeoutException(method);
			// initCause keeps the socket exception, so the stack trace still shows where the wait
			// ran out.
			timeout.initCause(e);
			throw timeout;
		} catch (IOException e) {
			// Any other I/O failure, such as a refused connection or a read error partway through
			// the body, becomes an unchecked Error.
			throw new Error(e);
		}
	}
}

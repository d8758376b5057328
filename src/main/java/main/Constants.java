/*
 * Shared constants: the default country code, API response codes, timing delays, the length of
 * message snippets, broadcast action strings and call status labels. The action strings are public
 * and non-final, so unlike the other values they can be reassigned at runtime.
 */
package main;

public class Constants {

    public static final String DEFAULT_COUNTRY_CODE = "gb";

    /**
     * Integer values of the API's response code, where 0 means success.
     */
    public static final int API_RESPONSE_CODE_SUCCESS = 0;
    public static final int API_RESPONSE_CODE_CLI_NOT_FOUND = 2;
    public static final int API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS = 6;


    /**
     * Thirty seconds, given in milliseconds as the name states.
     */
    public static final int RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS = 30000;
    public static final int REG_DELAY = 5000;

    /**
     * Length in characters of an instant message snippet.
     */
    public static final int INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH = 120;

    public static final String SIP_SERVICE_STARTED = "com.whitecard.utils.sip_started";

    /** Balance change at which it is reported as a top up */
    public static final int REPORT_BALANCE_CHANGE_AS_TOPUP_THRESHOLD = 3;
    /**
     * Non-final, so any code can reassign these action strings; code that compares against them
     * sees the change.
     */
    public static String BALANCE_CHANGED_INTENT = "com.moc.android.tesco.balance_changed";
    public static String CONNECTION_METHOD_INTENT = "com.moc.android.tesco.connection_method";
    public static String MISSED_CALL_INTENT = "com.moc.android.tesco.missed_call";
    public static String NEW_MSG_INTENT = "com.moc.android.tesco.new_message";
    public static String ANSWER_TAPPED = "com.moc.android.tesco.answer_tapped";
    public static String TRAVEL_MODE_INTENT = "com.moc.android.tesco.travel_mode";
    public static String API_NUM_RECEIVED = "com.moc.android.tesco.number_received";

    /**
     * Status labels, matched by exact and case-sensitive string value.
     */
    public static final String CALL_STATUS_NEW= "New";
    public static final String CALL_STATUS_REJECTED= "Rejected";
}

/*
 * Opens the app's SQLite file and, when the file is first created, builds seven tables, each keyed
 * by an autoincrement _id. getInstance hands out one lazily built helper tied to the application
 * context, while the public constructor lets a caller open its own. The schema stays at version 1,
 * and upgrading changes nothing.
 */
package main.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's database. Table and column names come from the CallingCard contract. The
 * provider and CallingCardData share one instance (getInstance); SplashActivity opens its own once
 * to create the file early, possibly while the shared one does the same, hence "IF NOT EXISTS".
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "callingcard.db";
    /**
     * SQLiteOpenHelper runs onCreate when the file has no schema yet and compares this number with
     * the stored one on open. Because onUpgrade is empty, a higher number would only record the
     * new version.
     */
    static final int DATABASE_VERSION = 1;

    /**
     * These names double as the provider's first URI path segment and as case labels in its
     * getType switch, so they must stay compile-time constants.
     */
    static final String RECENT_CALLS = "recent_calls";
    static final String INSTANT_MESSAGES = "instant_messages";
    static final String DESTINATIONS = "destinations";
    static final String LANDLINE_CODES = "landline_codes";
    static final String MOBILE_CODES = "mobile_codes";
    static final String CONTACTS_INFO = "contacts_info";
    static final String CONTACT_FAVORITES = "contact_favorites";

    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two first callers cannot build two helpers. The application context
     * keeps the cached instance from holding on to a short-lived caller such as an Activity.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RECENT_CALLS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, cli TEXT,"
                + " readable_name TEXT, time INTEGER, direction INTEGER, status INTEGER, data TEXT, group_identifier TEXT)");
        // The UNIQUE message_id makes the provider's CONFLICT_IGNORE inserts skip duplicates:
        // inserting message_id 42 twice keeps one row, and the second insert returns -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INSTANT_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, readable_name TEXT, cli TEXT,"
                + " data TEXT, time INTEGER, message_id INTEGER UNIQUE, direction INTEGER, status INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DESTINATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT, destination TEXT,"
                + " dialling_code TEXT, description TEXT, rate_type TEXT, rate TEXT, exit_code TEXT, trunk_code TEXT, flags TEXT,"
                + " code_lookup INTEGER, root TEXT, channels TEXT, routing_codes TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LANDLINE_CODES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT, code TEXT,"
                + " dialing_code TEXT, landline_row_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MOBILE_CODES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT, code TEXT,"
                + " dialing_code TEXT, landline_row_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONTACTS_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CallingCard.ContactInfo.IS_TESCO_USER + " INTEGER,"
                + " online_status INTEGER, lookup_key TEXT, phone_number TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONTACT_FAVORITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, lookup_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

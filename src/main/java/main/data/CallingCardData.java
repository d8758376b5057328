/*
 * Reads and writes the app's SQLite tables through a ContentResolver. The exception is the
 * destination import, which writes the database directly in one transaction and then notifies the
 * destinations URI by hand. Destination lookups sort rows root-first, then by row id, and read
 * only the first row. Recent calls and messages are read through the provider's ungrouped URIs
 * into RecentCall and InstantMessage objects. Favourites are contact-id rows kept unique by
 * checking before each insert.
 */
package main.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import main.APIResult;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.utils.TimeUtil;

import org.json.JSONObject;

/**
 * The app's stored data: destinations and their codes, recent calls, instant messages and contact
 * favourites. Everything but the rate table goes through CallingCardProvider, so open lists are
 * told of the change.
 */
public class CallingCardData {
    private final Context context;
    private final ContentResolver resolver;

    public CallingCardData(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Replaces the destinations and their mobile and landline codes with the "Rates" of a getRates
     * response, in one transaction. Codes are comma-separated; each one is stored with its
     * destination's country, dialling code and row id.
     */
    public void addDestinations(JSONObject json) {
        // These writes bypass the provider, so no observer hears of them until the notifyChange
        // after the transaction.
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        // All three tables are cleared first. If any step throws, endTransaction runs without
        // setTransactionSuccessful and rolls everything back, so the old data stays.
        try {
            db.delete(DatabaseHelper.DESTINATIONS, null, null);
            db.delete(DatabaseHelper.MOBILE_CODES, null, null);
            db.delete(DatabaseHelper.LANDLINE_CODES, null, null);
            for (JSONObject rate : APIResult.destinationRates(json)) {
                String countryCode = APIResult.destinationCountryCode(rate);
                String diallingCode = APIResult.destinationDiallingCode(rate);
                ContentValues cv = new ContentValues();
                cv.put(CallingCard.Destinations.COUNTRY_CODE, countryCode);
                cv.put(CallingCard.Destinations.DESTINATION, APIResult.destinationName(rate));
                cv.put(CallingCard.Destinations.DIALLING_CODE, diallingCode);
                cv.put(CallingCard.Destinations.DESCRIPTION, APIResult.destinationDescription(rate));
                cv.put(CallingCard.Destinations.RATE_TYPE, APIResult.destinationRateType(rate));
                cv.put(CallingCard.Destinations.RATE, APIResult.destinationRate(rate));
                cv.put(CallingCard.Destinations.EXIT_CODE, APIResult.destinationExitCode(rate));
                cv.put(CallingCard.Destinations.TRUNK_CODE, APIResult.destinationTrunkCode(rate));
                cv.put(CallingCard.Destinations.FLAGS, APIResult.destinationFlags(rate));
                // Stored as 1 or 0, because SQLite has no boolean type.
                cv.put(CallingCard.Destinations.CODE_LOOKUP, APIResult.destinationCodeLookup(rate) ? 1 : 0);
                cv.put(CallingCard.Destinations.ROOT, APIResult.destinationRoot(rate));
                cv.put(CallingCard.Destinations.CHANNELS, APIResult.destinationChannels(rate));
                cv.put(CallingCard.Destinations.ROUTING_CODES, APIResult.destinationRoutingCodes(rate));
                // The new row id links each code row to this destination.
                long rowId = db.insert(DatabaseHelper.DESTINATIONS, null, cv);
                addCodes(db, DatabaseHelper.MOBILE_CODES, APIResult.destinationMobileCodes(rate), countryCode, diallingCode, rowId);
                addCodes(db, DatabaseHelper.LANDLINE_CODES, APIResult.destinationLandlineCodes(rate), countryCode, diallingCode, rowId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        resolver.notifyChange(CallingCard.Destinations.CONTENT_URI, null);
    }

    private static void addCodes(SQLiteDatabase db, String table, String codes, String countryCode, String diallingCode, long rowId) {
        // A null codes string adds nothing.
        if (codes == null) {
            return;
        }
        // For example, " 07, 075 ,," gives the codes "07" and "075", and the blank pieces are
        // skipped. Mobile and landline rows are both written with the MobileCodes column names.
        for (String code : codes.split(",")) {
            code = code.trim();
            if (code.length() > 0) {
                ContentValues cv = new ContentValues();
                cv.put(CallingCard.MobileCodes.COUNTRY_CODE, countryCode);
                cv.put(CallingCard.MobileCodes.CODE, code);
                cv.put(CallingCard.MobileCodes.DIALING_CODE, diallingCode);
                cv.put(CallingCard.MobileCodes.DESTINATION_ROW_ID, rowId);
                db.insert(table, null, cv);
            }
        }
    }

    /**
     * Returns {destination name, dialling code} of the country's root destination (or of its
     * first one), or null when the country has none.
     */
    public String[] getRateInfoForCountryCode(String countryCode) {
        // Sorting by root descending puts a root destination first. Among equal rows, the lowest
        // _id wins.
        Cursor c = resolver.query(CallingCard.Destinations.CONTENT_URI, new String[] {"destination", "dialling_code"},
                "country_code=?", new String[] {countryCode}, "root DESC, _id");
        try {
            return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the country code of a destination with the given dialling code ("+44"), or "".
     */
    public String getCountryCodeForDialingCode(String dialingCode) {
        // Uses the same ordering as getRateInfoForCountryCode. A row whose country code is null
        // also yields "".
        Cursor c = resolver.query(CallingCard.Destinations.CONTENT_URI, new String[] {"country_code"},
                "dialling_code=?", new String[] {dialingCode}, "root DESC, _id");
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * GROUP_IDENTIFIER joins the cli and the type number; for example, cli 447700900123 with type
     * 2 gives "447700900123_2". Rows therefore share a group only when both number and type match.
     * Inserting through the resolver lets open recent lists see the row.
     */
    public void createRecentCall(long time, String cli, RecentCallType type, Direction direction, RecentCallStatus status, String data) {
        ContentValues cv = new ContentValues();
        cv.put(CallingCard.RecentCalls.TIME, time);
        cv.put(CallingCard.RecentCalls.CLI, cli);
        cv.put(CallingCard.RecentCalls.TYPE, type.getNumericType());
        cv.put(CallingCard.RecentCalls.DIRECTION, direction.getNumericType());
        cv.put(CallingCard.RecentCalls.STATUS, status.getNumericType());
        cv.put(CallingCard.RecentCalls.DATA, data);
        cv.put(CallingCard.RecentCalls.GROUP_IDENTIFIER, cli + "_" + type.getNumericType());
        resolver.insert(CallingCard.RecentCalls.CONTENT_URI, cv);
    }

    /**
     * All recent rows, newest first.
     */
    public ArrayList<RecentCall> getRecentCalls() {
        // Uses the ungrouped URI, so every row is returned, not one per group.
        return queryRecentCalls(null, null);
    }

    /**
     * The newest recent row, or an empty RecentCall (id -1) when there is none.
     */
    public RecentCall getLastCall() {
        // Loads every row only to take the first one.
        ArrayList<RecentCall> calls = queryRecentCalls(null, null);
        return calls.isEmpty() ? new RecentCall() : calls.get(0);
    }

    /**
     * The number of the newest outgoing call (top-up and credit rows are no calls), or null.
     */
    public String getLastCallDestination() {
        // Direction and type are matched by their numeric values, passed to the query as strings.
        ArrayList<RecentCall> calls = queryRecentCalls("direction=? AND type!=? AND type!=?", new String[] {
                "" + Direction.OUTGOING.getNumericType(), "" + RecentCallType.MOBILE_TOP_UP.getNumericType(),
                "" + RecentCallType.CREDIT_SHARE.getNumericType()});
        return calls.isEmpty() ? null : calls.get(0).getCli();
    }

    private ArrayList<RecentCall> queryRecentCalls(String selection, String[] selectionArgs) {
        ArrayList<RecentCall> calls = new ArrayList<>();
        // Only _id, cli and data are read, so each RecentCall carries just those three values.
        Cursor c = resolver.query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, new String[] {"_id", "cli", "data"},
                selection, selectionArgs, CallingCard.RecentCalls.DEFAULT_SORT_ORDER);
        try {
            while (c.moveToNext()) {
                calls.add(new RecentCall(c.getLong(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return calls;
    }

    /**
     * Stores messages fetched from the server; a message id that is already stored is skipped.
     */
    public void addMessages(ArrayList<InstantMessage> messages) {
        // One row per message, in list order, all sent in a single bulkInsert call. An empty list
        // sends an empty array.
        ContentValues[] rows = new ContentValues[messages.size()];
        for (int i = 0; i < rows.length; i++) {
            InstantMessage message = messages.get(i);
            ContentValues cv = rows[i] = new ContentValues();
            cv.put(CallingCard.InstantMessages.MESSAGE_ID, message.getMessageId());
            cv.put(CallingCard.InstantMessages.CLI, message.getCli());
            cv.put(CallingCard.InstantMessages.DATA, message.getContent());
            cv.put(CallingCard.InstantMessages.TIME, message.getTime());
            cv.put(CallingCard.InstantMessages.DIRECTION, message.getDirection().getNumericType());
            cv.put(CallingCard.InstantMessages.STATUS, message.getMessageStatus().getNumericType());
        }
        resolver.bulkInsert(CallingCard.InstantMessages.CONTENT_URI, rows);
    }

    /**
     * The stored messages with the given cli, newest first. Stored messages all came from the
     * server, so their API time is their time in the server's format.
     */
    public ArrayList<InstantMessage> getConversationForCli(String cli) {
        ArrayList<InstantMessage> messages = new ArrayList<>();
        Cursor c = resolver.query(CallingCard.InstantMessages.CONTENT_URI_NO_GROUPING,
                new String[] {"message_id", "cli", "data", "time", "direction", "status"},
                "cli=?", new String[] {cli}, CallingCard.InstantMessages.DEFAULT_SORT_ORDER);
        try {
            while (c.moveToNext()) {
                InstantMessage message = new InstantMessage();
                message.setMessageId(c.getLong(0));
                message.setCli(c.getString(1));
                message.setContent(c.getString(2));
                message.setTime(c.getString(3));
                // The time column is read twice: once as text for display, and once as a unix
                // timestamp that is turned into the API format.
                message.setTimeForApi(TimeUtil.formatUnixtimestampForApiRequest(c.getLong(3), true));
                message.setDirection(Direction.getTypeForInt(c.getInt(4)));
                message.setMessageStatus(MessageStatus.getTypeForInt(c.getInt(5)));
                messages.add(message);
            }
        } finally {
            c.close();
        }
        return messages;
    }

    /**
     * The caller owns the returned cursor and must close it. It holds every column of every
     * favourite.
     */
    public Cursor getFavorites() {
        return resolver.query(CallingCard.ContactFavorites.CONTENT_URI, null, null, null, null);
    }

    public boolean contactIsFavorite(String contactId) {
        Cursor c = resolver.query(CallingCard.ContactFavorites.CONTENT_URI, new String[] {"_id"},
                "contact_id=?", new String[] {contactId}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public void setContactFavorite(String contactId, String lookupKey) {
        // The existence check comes first, so this method stores a contact id at most once.
        if (!contactIsFavorite(contactId)) {
            ContentValues cv = new ContentValues();
            cv.put(CallingCard.ContactFavorites.CONTACT_ID, contactId);
            cv.put(CallingCard.ContactFavorites.LOOKUP_KEY, lookupKey);
            resolver.insert(CallingCard.ContactFavorites.CONTENT_URI, cv);
        }
    }

    /**
     * Removes by contact id; the lookup key of a contact may have changed since it was stored.
     */
    public void removeContactFavorite(String contactId, String lookupKey) {
        resolver.delete(CallingCard.ContactFavorites.CONTENT_URI, "contact_id=?", new String[] {contactId});
    }
}

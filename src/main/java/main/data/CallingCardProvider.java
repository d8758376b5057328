package main.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the CallingCard contract from the app's database. The first path segment names the
 * table. "recent_calls" and "instant_messages" group their rows (by group_identifier and by cli),
 * their "/no_grouping" variants return plain rows. Projections and selections are passed through
 * as given, so callers may use expressions such as "1 as count" or "length(code)".
 */
public class CallingCardProvider extends ContentProvider {
    private static final int PLAIN = 1;
    private static final int GROUPED = 2;
    private static final int CODES = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String path : new String[] {"destinations", "landline_codes", "mobile_codes", "contacts_info",
                "contact_favorites", "recent_calls/no_grouping", "instant_messages/no_grouping"}) {
            MATCHER.addURI(CallingCard.AUTHORITY, path, PLAIN);
        }
        MATCHER.addURI(CallingCard.AUTHORITY, "recent_calls", GROUPED);
        MATCHER.addURI(CallingCard.AUTHORITY, "instant_messages", GROUPED);
        // Codes of both kinds for one country, longest first, so the first prefix match is the
        // most specific one. Column 0 is the code, column "type" is "mobile" or "landline".
        MATCHER.addURI(CallingCard.AUTHORITY, "mobile_and_landline_codes", CODES);
    }

    private static final String CODES_QUERY = "SELECT code, type FROM (SELECT code, 'mobile' AS type FROM mobile_codes WHERE country_code=?"
            + " UNION ALL SELECT code, 'landline' AS type FROM landline_codes WHERE country_code=?) ORDER BY length(code) DESC";

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String table = uri.getPathSegments().get(0);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        if (match == CODES) {
            cursor = db.rawQuery(CODES_QUERY, selectionArgs);
        } else {
            String groupBy = match != GROUPED ? null
                    : DatabaseHelper.RECENT_CALLS.equals(table) ? CallingCard.RecentCalls.GROUP_IDENTIFIER : CallingCard.InstantMessages.CLI;
            cursor = db.query(table, projection, selection, selectionArgs, groupBy, null,
                    TextUtils.isEmpty(sortOrder) ? defaultSortOrder(table) : sortOrder);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // A message that is already stored (same message_id) is left as it is.
        long id = helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id < 0) {
            return null;
        }
        notifyChange(table);
        return ContentUris.withAppendedId(tableUri(table), id);
    }

    /**
     * The rows in one transaction, with one change notice (the phone book's presence rows, fetched
     * messages).
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] rows) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(table);
        return rows.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(table);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (count > 0) {
            notifyChange(table);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (table(uri)) {
            case DatabaseHelper.RECENT_CALLS: return CallingCard.RecentCalls.CONTENT_TYPE;
            case DatabaseHelper.INSTANT_MESSAGES: return CallingCard.InstantMessages.CONTENT_TYPE;
            case DatabaseHelper.DESTINATIONS: return CallingCard.Destinations.CONTENT_TYPE;
            case DatabaseHelper.LANDLINE_CODES: return CallingCard.LandlineCodes.CONTENT_TYPE;
            case DatabaseHelper.MOBILE_CODES: return CallingCard.MobileCodes.CONTENT_TYPE;
            case DatabaseHelper.CONTACTS_INFO: return CallingCard.ContactInfo.CONTENT_TYPE;
            case DatabaseHelper.CONTACT_FAVORITES: return CallingCard.ContactFavorites.CONTENT_TYPE;
            default: return null;
        }
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(Uri uri) {
        if (match(uri) == CODES) {
            throw new IllegalArgumentException("Read-only URI " + uri);
        }
        return uri.getPathSegments().get(0);
    }

    private static Uri tableUri(String table) {
        return Uri.parse("content://" + CallingCard.AUTHORITY + "/" + table);
    }

    private static String defaultSortOrder(String table) {
        return DatabaseHelper.RECENT_CALLS.equals(table) ? CallingCard.RecentCalls.DEFAULT_SORT_ORDER
                : DatabaseHelper.INSTANT_MESSAGES.equals(table) ? CallingCard.InstantMessages.DEFAULT_SORT_ORDER
                : CallingCard.Destinations.DEFAULT_SORT_ORDER;
    }

    /**
     * Observers of the "/no_grouping" lists are told as well: not every resolver passes a change
     * of a URI on to observers of its descendants.
     */
    private void notifyChange(String table) {
        getContext().getContentResolver().notifyChange(tableUri(table), null);
        if (DatabaseHelper.RECENT_CALLS.equals(table) || DatabaseHelper.INSTANT_MESSAGES.equals(table)) {
            getContext().getContentResolver().notifyChange(tableUri(table + "/no_grouping"), null);
        }
    }
}

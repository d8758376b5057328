// Stand-in for the phone's contacts provider (ContactsContract, authority "com.android.contacts"),
// which Robolectric does not have. Contacts live in an in-memory SQLite database, one raw contact
// per contact (contact id = raw contact id, lookup key "lk" + id, no photos). It answers only what
// the app asks: queries of contacts, data, data/phones, phone_lookup/<number>, raw_contacts(/#)
// and raw_contact_entities; inserts of raw contacts and data rows, data updates (also in batches),
// and deleting a contact by contacts/lookup/<key>. Writes notify Contacts.CONTENT_URI.
//
// In a test: PhoneBookProvider book = PhoneBookProvider.install();
//            long id = book.addContact("Ann Smith", "+447700900123", "02079460123");
// (the app also needs READ_CONTACTS granted, e.g. through ShadowApplication.grantPermissions).
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Keeps contacts in two tables, raw_contacts and data, and builds each contact row the app reads
 * from SQL views over them. The display name and has_phone_number are therefore computed from the
 * name and phone data rows at query time rather than stored.
 */
public class PhoneBookProvider extends ContentProvider {
    private static final String CONTACTS_VIEW = "SELECT r._id AS _id, 'lk' || r._id AS lookup,"
            + " (SELECT coalesce(n.data1, trim(coalesce(n.data2, '') || ' ' || coalesce(n.data3, ''))) FROM data n"
            + "   WHERE n.raw_contact_id = r._id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1) AS display_name,"
            + " CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number,"
            + " NULL AS photo_uri FROM raw_contacts r WHERE r.deleted = 0";

    private SQLiteDatabase db;

    /** Registers a new, empty phone book with Robolectric's content resolver and returns it. */
    public static PhoneBookProvider install() {
        return Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with a display name and mobile numbers; returns its contact id. */
    public long addContact(String name, String... numbers) {
        ContentValues raw = new ContentValues();
        long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        nameRow.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        insert(ContactsContract.Data.CONTENT_URI, nameRow);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, number);
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER NOT NULL DEFAULT 0,"
                + " account_type, account_name)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype,"
                + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data1, data2, data3, data4, data5, data6,"
                + " data7, data8, data9, data10, data11, data12, data13, data14, data15)");
        db.execSQL("CREATE VIEW view_contacts AS " + CONTACTS_VIEW);
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, c.lookup, c.display_name,"
                + " c.has_phone_number, c.photo_uri FROM data d JOIN view_contacts c ON c._id = d.raw_contact_id");
        db.execSQL("CREATE VIEW view_raw_contact_entities AS SELECT r._id AS _id, r.deleted AS deleted, d._id AS data_id,"
                + " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3"
                + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sortOrder != null) {
            // The platform's LOCALIZED collation is not in every SQLite build
            sortOrder = sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        }
        String path = uri.getPath();
        if (path.startsWith("/phone_lookup/")) {
            return phoneLookup(uri.getLastPathSegment(), projection);
        }
        if (path.startsWith("/raw_contacts/")) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
            selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = String.valueOf(ContentUris.parseId(uri));
        } else if (path.equals("/data/phones")) {
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(view(path), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Phone rows whose number matches the given one as the platform compares numbers. */
    private Cursor phoneLookup(String number, String[] projection) {
        Cursor rows = db.rawQuery("SELECT contact_id AS _id, display_name, lookup, data2 AS type, data3 AS label,"
                + " data1 AS number, photo_uri, has_phone_number FROM view_data WHERE mimetype = ?", new String[] {Phone.CONTENT_ITEM_TYPE});
        String[] columns = projection != null ? projection : rows.getColumnNames();
        MatrixCursor result = new MatrixCursor(columns);
        try {
            while (rows.moveToNext()) {
                if (PhoneNumberUtils.compare(number, rows.getString(rows.getColumnIndex("number")))) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = rows.getString(rows.getColumnIndex(columns[i]));
                    }
                    result.addRow(values);
                }
            }
        } finally {
            rows.close();
        }
        return result;
    }

    private static String view(String path) {
        switch (path.split("/")[1]) {
            case "contacts": return "view_contacts";
            case "data": return "view_data";
            case "raw_contacts": return "raw_contacts";
            case "raw_contact_entities": return "view_raw_contact_entities";
            default: throw new IllegalArgumentException("Not served by the stand-in: " + path);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPath().equals("/raw_contacts") ? "raw_contacts" : "data";
        long id = db.insert(table, table.equals("raw_contacts") ? "account_type" : null, values);
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates the data table whatever the URI, so the selection must name data columns; the
        // platform provider instead routes updates to contacts, raw contacts or data by URI.
        int count = db.update("data", values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    /** Deletes a contact given as contacts/lookup/<key>. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Takes the third path segment as the lookup key and ignores selection and selectionArgs,
        // unlike the platform provider, which also deletes by contact id, raw contact or
        // selection.
        String key = uri.getPathSegments().get(2);
        db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE 'lk' || _id = ?)", new Object[] {key});
        int count = db.delete("raw_contacts", "'lk' || _id = ?", new String[] {key});
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the platform contacts provider answers MIME types such
        // as ContactsContract.Contacts.CONTENT_TYPE.
        return null;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }
}

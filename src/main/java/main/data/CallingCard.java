/*
 * Defines the contract of a content provider as constants only: one authority string plus a nested
 * interface per table, each giving its content URIs, MIME types, column names and default sort
 * order. Clients pass these values to a ContentResolver to build queries, and the provider must
 * match the same URIs and column names, so both sides depend on these strings staying identical.
 */
package main.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds no behaviour or state, so any change to a string here changes the contract for every
 * caller and for the provider's stored columns at once.
 */
public interface CallingCard {
	   // Content provider attributes
    public static final String AUTHORITY = "com.whitecard.callingcard.data.CallingCard";
    
    /**
     * Extending BaseColumns adds the "_id" and "_count" names, so each table exposes an "_id"
     * column without declaring it here.
     */
    public interface RecentCalls extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/recent_calls");
        
        /**
         * Shares the base path plus an extra segment, so the provider's URI matching must test
         * these longer paths distinctly from the plain recent_calls path.
         */
        public static final Uri CONTENT_URI_NO_GROUPING =
            Uri.parse("content://" + AUTHORITY + "/recent_calls/no_grouping");
        
        public static final Uri CONTENT_URI_WITH_MESSAGES =
            Uri.parse("content://" + AUTHORITY + "/recent_calls/with_messages");

        /**
         * By Android convention the "cursor.dir" type names a set of rows and the "cursor.item"
         * type below names one row, which a provider normally returns from getType.
         */
        public static final String CONTENT_TYPE =
            "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.recentcalls";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.recentcall";

        public static final String TYPE = "type";
        public static final String CLI = "cli";
        public static final String READABLE_NAME = "readable_name";
        public static final String TIME = "time";
        public static final String DIRECTION = "direction";
        public static final String STATUS = "status";
        public static final String DATA = "data";
        
        /**
         * Declared only for recent calls; the instant message table below has no column of this
         * name.
         */
        public static final String GROUP_IDENTIFIER = "group_identifier";
        
        /**
         * Used as an SQL ORDER BY fragment; "time" is the same string as TIME, so rows come back
         * newest first when no order is given.
         */
        public static final String DEFAULT_SORT_ORDER = "time DESC";
    }
    
    public interface InstantMessages extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/instant_messages");
        
        public static final Uri CONTENT_URI_NO_GROUPING =
            Uri.parse("content://" + AUTHORITY + "/instant_messages/no_grouping");

        public static final String CONTENT_TYPE =
            "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.instantmessages";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.instantmessage";

        public static final String READABLE_NAME = "readable_name";
        public static final String CLI = "cli";
        public static final String DATA = "data";
        public static final String TIME = "time";
        /**
         * A separate column from the "_id" inherited from BaseColumns, so a message can carry its
         * own identifier apart from its row key.
         */
        public static final String MESSAGE_ID = "message_id";
        public static final String DIRECTION = "direction";
        public static final String STATUS = "status";
        
        public static final String DEFAULT_SORT_ORDER = "time DESC";
    }
    public interface Destinations extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/destinations");

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.wavecrest.tesco.destination";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.destination";

        public static final String COUNTRY_CODE = "country_code";
        public static final String DESTINATION = "destination";
        public static final String DIALLING_CODE = "dialling_code";
        public static final String DESCRIPTION = "description";
        public static final String RATE_TYPE = "rate_type";
        public static final String RATE = "rate";
        public static final String EXIT_CODE = "exit_code";
        public static final String TRUNK_CODE = "trunk_code";
        public static final String FLAGS = "flags";
        public static final String CODE_LOOKUP = "code_lookup";
        public static final String ROOT = "root";
        public static final String CHANNELS = "channels";
        public static final String ROUTING_CODES = "routing_codes";

        /**
         * Values compared against the RATE_TYPE column, so matching depends on these exact
         * strings, including case and spaces.
         */
        public static final String RATE_TYPE_FREE_MINUTES = "Free Minutes";
        public static final String RATE_TYPE_TESCO_ZONE = "Tesco Zone";
        public static final String RATE_TYPE_RATE_CUT = "Rate Cut";
        public static final String RATE_TYPE_SPECIAL_OFFER = "Special Offer";

        /**
         * Orders by the inherited "_id" column, highest value first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

    public interface LandlineCodes extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/landline_codes");

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.wavecrest.tesco.landlinecode";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.landlinecode";

        public static final String COUNTRY_CODE = "country_code";
        public static final String CODE = "code";
        public static final String DIALING_CODE = "dialing_code";
        /**
         * LandlineCodes and MobileCodes use identical column strings, so one projection or
         * selection built from these names works against either table.
         */
        public static final String DESTINATION_ROW_ID = "landline_row_id";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }
    
    public interface MobileCodes extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/mobile_codes");

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.wavecrest.tesco.mobilecode";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.mobilecode";

        public static final String COUNTRY_CODE = "country_code";
        public static final String CODE = "code";
        public static final String DIALING_CODE = "dialing_code";
        public static final String DESTINATION_ROW_ID = "landline_row_id";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

    public interface ContactInfo extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/contacts_info");

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_info";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_info";

        public static final String IS_TESCO_USER = "is_tesco_user";
        /**
         * The constant name differs from the stored column string, so raw SQL or cursor lookups
         * must use "online_status", not the field name.
         */
        public static final String IS_ONLINE = "online_status";
        public static final String LOOKUP_KEY = "lookup_key";
        public static final String PHONE_NUMBER = "phone_number";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

    public interface ContactFavorites extends BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/contact_favorites");

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_favorite";

        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_favorite";

        // foreign key
        public static final String CONTACT_ID = "contact_id";
        /**
         * Same column string as ContactInfo.LOOKUP_KEY, so the two tables can be joined or
         * filtered on "lookup_key" by name.
         */
        public static final String LOOKUP_KEY = "lookup_key";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

}

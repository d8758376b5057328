package main.data;

import android.content.Context;

/**
 * Keeps, per cli, the time a conversation was deleted, in its own preferences file.
 */
public class DeletedConversationHelper {
    private static final String PREFS_NAME = "deleted_conversations";

    public static void removeDeletedTimestamp(Context context, String cli) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(cli).apply();
    }
}

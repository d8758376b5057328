package main.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Sounds for events the user sees in the app.
 */
public class NotifierUtils {

    /**
     * Plays the default notification sound once, for a message arriving in the open conversation.
     */
    public static void playNotificationForNewMessage(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}

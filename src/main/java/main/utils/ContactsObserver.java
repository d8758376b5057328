/*
 * Registers for changes to the contacts table and the entries under it, delivered on the main
 * thread, and on each change raises the contacts-need-sync flag in Settings.
 */
package main.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import main.Settings;

/**
 * Watches the phone book; any change marks the app's contact lists for reloading.
 */
public class ContactsObserver extends ContentObserver {
    private final Context context;

    public ContactsObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    public void onCreate() {
        // Nothing arrives until this is called; true also reports changes to URIs under the
        // contacts URI.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        Settings.setContactsNeedsSync(true);
    }
}

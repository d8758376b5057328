// Stand-in for cwac-saferoom's SafeHelperFactory, which no registry here serves (and whose SQLCipher
// core is native). It CANNOT ENCRYPT: it hands every database on to androidx.sqlite's plain
// FrameworkSQLiteOpenHelperFactory, and the passphrase is only checked for being present.
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory mDelegate = new FrameworkSQLiteOpenHelperFactory();

    private SafeHelperFactory(char[] passphrase) {
        if (passphrase == null || passphrase.length == 0) {
            throw new IllegalArgumentException("A passphrase is required");
        }
    }

    public static SafeHelperFactory fromUser(Editable editor) {
        char[] passphrase = new char[editor.length()];
        editor.getChars(0, editor.length(), passphrase, 0);
        editor.clear();
        return new SafeHelperFactory(passphrase);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return mDelegate.create(configuration);
    }
}

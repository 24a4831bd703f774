/*
 * Creates the users table when the database file is first opened; onCreate does not run again for
 * an existing file.
 */
package com.belvilio.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table of saved accounts for UserAccountStore, which reads the columns by index (1 account, 2 pwd, 3 time).
 */
public class UserDbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "unlock_user_db";
    /**
     * Raising this number would call the empty onUpgrade and leave the table unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public UserDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the indexes readers use: _id is 0, so a column inserted before time
        // would shift them.
        db.execSQL("create table if not exists users(" +
                "_id integer primary key autoincrement," +
                "account varchar(512)," +
                "pwd varchar(1024)," +
                "time varchar(64)" + ");");
    }

    /**
     * Only version 1 exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

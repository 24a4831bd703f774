/*
 * Keeps saved login accounts, each with a password and a time value, in the SQLite table users,
 * opened through UserDbOpenHelper. obtain creates a new instance that opens a writable database.
 * Every public method runs one statement, then closes the database and the helper and sets both to
 * null. An instance therefore serves exactly one call, so obtain a new one for each operation.
 * Lookups match rows on the account column through a bound parameter.
 */
package com.belvilio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAccountStore {

    private UserDbOpenHelper dbHelper;
    private SQLiteDatabase database;

    private static final String TABLE_NAME = "users";
    private static final String COLUMN_ACCOUNT = "account";
    private static final String COLUMN_PWD = "pwd";
    private static final String COLUMN_TIME = "time";

    private UserAccountStore(Context context) {
        if (dbHelper == null)
            dbHelper = new UserDbOpenHelper(context);
        if (database == null)
            database = dbHelper.getWritableDatabase();
    }

    public static UserAccountStore obtain(Context context) {
        return new UserAccountStore(context);
    }

    /**
     * Releases the connection after each operation. Setting the fields to null is what makes an
     * instance single-use.
     */
    private void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public long insert(String account, String pwd, String time){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT, account);
        values.put(COLUMN_PWD, pwd);
        values.put(COLUMN_TIME, time);
        long row = database.insert(TABLE_NAME, null, values);

        close();
        return row;
    }

    public boolean update(String account, String pwd, String time){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT, account);
        values.put(COLUMN_PWD, pwd);
        values.put(COLUMN_TIME, time);
        // Rewrites every column, including the account itself, on rows whose account matches.
        // Returns true when at least one row changed, and false when no row holds that account.
        boolean result = database.update(TABLE_NAME, values, COLUMN_ACCOUNT + " = ? ", new String[]{account}) > 0;

        close();
        return result;
    }

    public int delete(String account){
        // Returns the number of rows removed, which is 0 when the account is absent.
        int result = database.delete(TABLE_NAME, " " + COLUMN_ACCOUNT + " = ?", new String[]{account});
        close();
        return result;
    }

    public List<Map<String, String>> listAccounts(){
        List<Map<String, String>> list = new ArrayList<>();
        // Fetches full rows sorted by the time column in descending order, so the most recently
        // stored entry comes first.
        Cursor cursor = database.query(TABLE_NAME, null, null, null ,null,null, COLUMN_TIME + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // Column index 1 of each row is read as the account. The scan ends at the first row
            // where that value is null, and any later rows are dropped.
            if (cursor.getString(1) == null)
                break;

            Map<String, String> map = new HashMap<>();
            String account = cursor.getString(1);
            map.put(COLUMN_ACCOUNT, account);
            list.add(map);

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return list;
    }

    public String getPassword(String account) {
        Cursor cursor = database.query(TABLE_NAME, null, " " + COLUMN_ACCOUNT + " = ? ", new String[]{account} ,null,null,null);
        // Column index 2 is returned as the password, or null when no row matches the account.
        String result = cursor.moveToFirst() ? cursor.getString(2) : null;
        cursor.close();
        close();
        return result;
    }

    public String getTime(String account) {
        Cursor cursor = database.query(TABLE_NAME, null, " " + COLUMN_ACCOUNT + " = ? ", new String[]{account} ,null,null,null);
        // Same lookup as getPassword, but returns column index 3.
        String result = cursor.moveToFirst() ? cursor.getString(3) : null;
        cursor.close();
        close();
        return result;
    }

    /**
     * 判读是否之前插入过
     */
    public boolean hasAccount(String account) {
        Cursor cursor = database.query(TABLE_NAME, null, " " + COLUMN_ACCOUNT + " = ? ", new String[]{account} ,null,null,null);
        // A new cursor sits before the first row, so isAfterLast is false exactly when the query
        // returned at least one row.
        boolean result = !cursor.isAfterLast();
        cursor.close();
        close();
        return result;
    }
}

/*
 * Keeps order ids in a one-column SQLite table so IabResubmitOrderHelper can tell whether a
 * billing recovery pass is needed. Each method opens the database, performs one query, insert or
 * delete, and closes it, and insert and delete refuse empty ids.
 */
package com.belvilio.sdk.google.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.IoUtil;

import java.util.ArrayList;

public class PendingOrderDb extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pay_cno_db";
    private static final int DATABASE_VERSION = 1;
    /**
     * cno is the only column; onCreate spells it as a literal, so it must stay equal to
     * COLUMN_CNO.
     */
    private static final String TABLE_NAME = "pay_cno_table";
    private static final String COLUMN_CNO = "cno";

    public PendingOrderDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.logInfo("google order db onCreate() called");
        //create table
        String sql = "create table if not exists " + TABLE_NAME + "(" +
                "cno varchar(512)" + ");";
        db.execSQL(sql);
    }

    /**
     * Empty: with version 1 there is no migration to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns an empty list, never null, when the table is empty or the database cannot be opened;
     * duplicate ids come back as separate entries.
     */
    public ArrayList<String> getAllOrders() {
        ArrayList<String> retList = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int index = -1;
                        // getColumnIndex gives -1 when the column is absent, and such a row is
                        // skipped rather than read.
                        if ((index = cursor.getColumnIndex(COLUMN_CNO)) >= 0) {
                            String orderid = cursor.getString(index);
                            retList.add(orderid);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            IoUtil.closeQuietly(cursor);
            IoUtil.closeQuietly(db);
        }
        return retList;
    }

    /**
     * Null and empty ids are rejected before the database is opened; nothing prevents storing the
     * same id twice.
     */
    public boolean insertOrder(String orderId) {
        boolean success = false;
        if (!TextUtils.isEmpty(orderId)) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_CNO, orderId);

                // insert yields -1 on failure, so a positive row id is the success test.
                long row = db.insert(TABLE_NAME, null, contentValues);
                if (row > 0) {
                    DebugLog.logInfo("a new order is inserted to db successfully");
                }
                IoUtil.closeQuietly(db);
                if (row > 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    public boolean deleteOrder(String orderId) {
        boolean success = false;
        if (!TextUtils.isEmpty(orderId)) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // Removes every row holding this id, duplicates included, and returns true if at
                // least one went.
                long row = db.delete(TABLE_NAME, "cno=?", new String[]{orderId});
                if (row > 0) {
                    DebugLog.logInfo("order is deleted from db successfully");
                }
                IoUtil.closeQuietly(db);
                success = row > 0 ? true : false;
            }
        }
        return success;
    }

    /**
     * Called by IabResubmitOrderHelper after a successful inventory query; an already-empty table
     * yields false.
     */
    public boolean deleteAllOrders() {
        boolean success = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            long row = db.delete(TABLE_NAME, null, null);
            if (row > 0) {
                DebugLog.logInfo("all orders are deleted from db successfully");
            }
            IoUtil.closeQuietly(db);
            if (row > 0) {
                success = true;
            }
        }
        return success;
    }
}

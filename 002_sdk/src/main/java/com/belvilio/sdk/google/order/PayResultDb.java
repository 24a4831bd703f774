/*
 * Stores purchase results that still need to reach the SDK server in a SQLite table, one row per
 * order with its purchase JSON and signature. IabResubmitOrderHelper inserts missing orders, and
 * GoogleIabOrdersHandler reads all rows and deletes each one the server accepts. Every method
 * opens the database, does one operation and closes it again, so no connection is kept between
 * calls.
 */
package com.belvilio.sdk.google.order;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.IoUtil;

import java.util.ArrayList;

public class PayResultDb extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "unlock_iabs_result_db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "unlock_iabs_results";

    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_ORIGINAL_JSON = "original_json";
    /**
     * The column name is used as spelled; changing it would not match tables already created under
     * version 1, because onCreate does not run again for them.
     */
    public static final String COLUMN_PURCHASE_SIGNATURE = "pruchase_signature";

    private Context context;

    public PayResultDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.logInfo("google pay result db onCreate() called");
        //create table
        String sql = "create table if not exists " + TABLE_NAME + "(" +
                COLUMN_ORIGINAL_JSON + " varchar(1024)," +
                COLUMN_PURCHASE_SIGNATURE + " varchar(1024)," +
                COLUMN_ORDER_ID + " varchar(512)" + ");";
        // No key or unique constraint is declared, so the same order_id can be stored more than
        // once; containsOrder is the check callers use before inserting.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Empty: with version 1 and no upgrade steps, raising DATABASE_VERSION alone changes no
        // schema.
        DebugLog.logInfo("google pay result db onUpgrade() called");
    }

    /**
     * Returns false when the database cannot be opened or the query finds no row; only whether a
     * first match exists is checked.
     */
    public boolean containsOrder(String orderId) {
        boolean contains = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.query(TABLE_NAME, null, COLUMN_ORDER_ID + "=?", new String[]{orderId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    DebugLog.logInfo("order = " + orderId + ", the pay is already in the db");
                    contains = true;
                } else {
                    DebugLog.logInfo("order = " + orderId + ", the pay is not in the db");
                }
            } else {
                DebugLog.logInfo("order = " + orderId + ", the pay is not in the db");
            }
            IoUtil.closeQuietly(cursor);
            // Closing here means the next call reopens the database through the helper.
            IoUtil.closeQuietly(db);
        }
        return contains;
    }

    public ArrayList<GooglePendingOrderRequest> getAllResults() {
        ArrayList<GooglePendingOrderRequest> retList = new ArrayList<GooglePendingOrderRequest>();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Rows that fromCursor turns into null are skipped, so the list can be
                        // shorter than the table; an empty table yields an empty list, never null.
                        GooglePendingOrderRequest request = GooglePendingOrderRequest.fromCursor(context, cursor);
                        if (request != null) {
                            retList.add(request);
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

    public boolean insertResult(GooglePendingOrderRequest request) {
        boolean success = false;
        if (request != null) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // SQLiteDatabase.insert returns -1 on error, so success means a row id above zero.
                long row = db.insert(TABLE_NAME, null, request.toContentValues());
                if (row > 0) {
                    DebugLog.logInfo("a new pay result is inserted to db successfully");
                }
                IoUtil.closeQuietly(db);
                if (row > 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Deletes every row with the request's order id, duplicates included; a null request or empty
     * order returns false without opening the database.
     */
    public boolean deleteResult(GooglePendingOrderRequest request) {
        boolean success = false;
        if (request != null) {
            String order = request.getOrder();
            if (!TextUtils.isEmpty(order)) {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    long row = db.delete(TABLE_NAME, COLUMN_ORDER_ID + "=?", new String[]{order});
                    if (row > 0) {
                        DebugLog.logInfo("a pay result is deleted from db successfully");
                    }
                    IoUtil.closeQuietly(db);
                    success = row > 0 ? true : false;
                }
            }
        }
        return success;
    }

    /**
     * Returns false when the table was already empty, even though nothing failed.
     */
    public boolean deleteAllResults() {
        boolean success = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            int row = db.delete(TABLE_NAME, null, null);
            IoUtil.closeQuietly(db);
            if (row > 0) {
                success = true;
            }
        }
        return success;
    }
}

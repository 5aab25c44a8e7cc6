/*
 * Wraps one SQLite table of (card id, notification id) pairs. A caller constructs it, calls open
 * to get a writable database, runs insertRecord, getRecord or deleteRecord, and then calls close.
 * The record methods use the db field, which only open sets. Rows have no key, so one card can
 * hold several notification ids.
 */
package com.seldatro.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The reminders' notification ids, each stored under the card id (as text) it reminds of.
 */
public class DBAdapter {
    private static final String DATABASE_NAME = "notifications.db";
    private static final String TABLE = "notification";
    private static final String KEY_CARD_ID = "card_id";
    private static final String KEY_NOTIFICATION_ID = "notification_id";

    private final DatabaseHelper helper;
    /**
     * Null until open is called.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    public DBAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database that open returned.
        helper.close();
    }

    public long insertRecord(String cardId, int notificationId) {
        ContentValues values = new ContentValues();
        values.put(KEY_CARD_ID, cardId);
        values.put(KEY_NOTIFICATION_ID, notificationId);
        return db.insert(TABLE, null, values);
    }

    /**
     * Returns every notification id stored for the card, in cursor order, or an empty list when
     * there are none.
     */
    public ArrayList<Integer> getRecord(String cardId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = db.query(TABLE, new String[]{KEY_NOTIFICATION_ID},
                KEY_CARD_ID + "=?", new String[]{cardId}, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * Removes all of the card's ids in one call and returns how many rows were deleted.
     */
    public int deleteRecord(String cardId) {
        return db.delete(TABLE, KEY_CARD_ID + "=?", new String[]{cardId});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1; onCreate creates the table the first time the database file is opened.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_CARD_ID + " TEXT, "
                    + KEY_NOTIFICATION_ID + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

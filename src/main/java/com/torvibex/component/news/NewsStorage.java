/*
 * Wraps the SQLite database news.db, which has a news table for feed items and an ads table used
 * by NewsAdsProvider. The constructor opens the database for writing at once, the query methods
 * return cursors the caller must close, and save upserts by id. NewsUpdater and NewsAdsProvider
 * each create their own NewsStorage over the same file.
 */
package com.torvibex.component.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The news items kept on the device, newest first.
 */
public class NewsStorage {
    static final String DATABASE_NAME = "news.db";
    /**
     * Any change of version makes onUpgrade drop both tables, losing stored items and read flags.
     */
    static final int DATABASE_VERSION = 1;

    static final String TABLE_NEWS = "news";
    static final String TABLE_ADS = "ads";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_READ = "read";
    /**
     * Ad-only columns; start and finish are ms times, and a finish of 0 or less means no end.
     */
    static final String COLUMN_START = "start";
    static final String COLUMN_FINISH = "finish";

    private final OpenHelper helper;
    /**
     * Not final because reload replaces it with a fresh connection.
     */
    private SQLiteDatabase database;

    public NewsStorage(Context context) {
        helper = new OpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        database = helper.getWritableDatabase();
    }

    public Cursor queryAll() {
        // Newest date first, with ties broken by the higher id first.
        return database.query(TABLE_NEWS, null, null, null, null, null, COLUMN_DATE + " DESC, " + COLUMN_ID + " DESC");
    }

    public Cursor queryById(Integer id) {
        return database.query(TABLE_NEWS, null, COLUMN_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
    }

    /**
     * Writes the item, replacing a stored one with the same id.
     */
    public void save(NewsItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, Integer.valueOf(item.getId()));
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_BODY, item.getBody());
        values.put(COLUMN_DATE, Long.valueOf(item.getDate()));
        values.put(COLUMN_READ, Integer.valueOf(item.isRead() ? 1 : 0));
        // CONFLICT_REPLACE deletes the row with the same _id and inserts the new one, so every
        // column, read included, comes from the item.
        database.insertWithOnConflict(TABLE_NEWS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Opens the database again, dropping this connection's state.
     */
    public void reload() {
        // Closing the helper closes the open connection and getWritableDatabase opens a fresh one;
        // cursors taken from the old connection belong to the closed database.
        helper.close();
        database = helper.getWritableDatabase();
    }

    final boolean contains(int id) {
        Cursor c = queryById(Integer.valueOf(id));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    final boolean isRead(int id) {
        Cursor c = database.query(TABLE_NEWS, new String[] { COLUMN_READ }, COLUMN_ID + " = ?",
            new String[] { String.valueOf(id) }, null, null, null);
        try {
            // A missing row counts as unread, so an item new to the feed is saved with read false.
            return c.moveToFirst() && c.getInt(0) != 0;
        } finally {
            c.close();
        }
    }

    /**
     * Exposed to NewsAdsProvider for the ads table and its transaction.
     */
    final SQLiteDatabase getDatabase() {
        return database;
    }

    static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY makes the feed id the rowid, and read defaults to 0.
            db.execSQL("CREATE TABLE " + TABLE_NEWS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_TITLE
                + " TEXT, " + COLUMN_BODY + " TEXT, " + COLUMN_DATE + " INTEGER, " + COLUMN_READ + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_ADS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_TITLE
                + " TEXT, " + COLUMN_BODY + " TEXT, " + COLUMN_START + " INTEGER, " + COLUMN_FINISH + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
            onCreate(db);
        }
    }
}

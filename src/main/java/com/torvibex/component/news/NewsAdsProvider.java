/*
 * Keeps the feed's ads in the ads table of NewsStorage and, in shared preferences, the time the
 * news list was last seen. NewsUpdater fills the table through replaceAll after each fetch, and
 * getActiveAds reads the ads whose period contains a given time. NewsUpdater reads the shown time
 * through getShownTime and notifies only about items dated after it.
 */
package com.torvibex.component.news;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ads of the news feed: each has a period (start, finish in ms; finish 0 for open-ended).
 */
public class NewsAdsProvider {
    /**
     * Preference file and key holding the last-seen time; getShownTime falls back to 0, so before
     * the first markShown every item with a positive date counts as new.
     */
    static final String PREFS_NAME = "ads_prefs";
    static final String KEY_SHOWN = "shown_time";

    private final Context context;
    private final NewsStorage storage;

    public NewsAdsProvider(Context context) {
        // Keeps the application context when there is one, so the provider does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.storage = new NewsStorage(this.context);
    }

    /**
     * Ads whose period holds the given time, as NewsItems dated by their start.
     */
    public List getActiveAds(long now) {
        ArrayList ads = new ArrayList();
        String time = String.valueOf(now);
        // Active means start <= now and either finish <= 0 (open-ended) or finish >= now; e.g.
        // with now 500, start 100/finish 0 and start 100/finish 600 are kept but start 100/finish
        // 400 is not. Newest start comes first.
        Cursor c = storage.getDatabase().query(NewsStorage.TABLE_ADS, null,
            NewsStorage.COLUMN_START + " <= ? AND (" + NewsStorage.COLUMN_FINISH + " <= 0 OR " + NewsStorage.COLUMN_FINISH + " >= ?)",
            new String[] { time, time }, null, null, NewsStorage.COLUMN_START + " DESC");
        try {
            while (c.moveToNext()) {
                // Ads are built with read false, and their start doubles as the item date.
                ads.add(new NewsItem(c.getInt(c.getColumnIndexOrThrow(NewsStorage.COLUMN_ID)),
                    c.getString(c.getColumnIndexOrThrow(NewsStorage.COLUMN_TITLE)),
                    c.getString(c.getColumnIndexOrThrow(NewsStorage.COLUMN_BODY)),
                    c.getLong(c.getColumnIndexOrThrow(NewsStorage.COLUMN_START)), false));
            }
        } finally {
            c.close();
        }
        return ads;
    }

    /**
     * Records when the user last saw the news list; later items count as new for notifications.
     */
    public void markShown(long time) {
        // commit writes synchronously, so the time is stored before the call returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_SHOWN, time).commit();
    }

    static long getShownTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_SHOWN, 0L);
    }

    /**
     * Replaces all stored ads with the given ones; each entry is {NewsItem, finish time}.
     */
    final void replaceAll(List ads) {
        // The delete and the inserts run in one transaction, so on a failure the old ads stay and
        // readers never see a half-filled table.
        SQLiteDatabase db = storage.getDatabase();
        db.beginTransaction();
        try {
            db.delete(NewsStorage.TABLE_ADS, null, null);
            for (Iterator i = ads.iterator(); i.hasNext(); ) {
                Object[] entry = (Object[]) i.next();
                NewsItem ad = (NewsItem) entry[0];
                ContentValues values = new ContentValues();
                values.put(NewsStorage.COLUMN_ID, Integer.valueOf(ad.getId()));
                values.put(NewsStorage.COLUMN_TITLE, ad.getTitle());
                values.put(NewsStorage.COLUMN_BODY, ad.getBody());
                values.put(NewsStorage.COLUMN_START, Long.valueOf(ad.getDate()));
                // entry[1] must be a Long; a ClassCastException here leaves the transaction
                // unmarked, so endTransaction rolls the whole replacement back.
                values.put(NewsStorage.COLUMN_FINISH, (Long) entry[1]);
                db.insert(NewsStorage.TABLE_ADS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

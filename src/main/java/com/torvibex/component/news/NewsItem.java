/*
 * Holds one feed entry as stored in the news table or built from an ad. All fields are fixed
 * except the read flag, which markAsRead only ever sets, and being Serializable the item can be
 * put into a Bundle.
 */
package com.torvibex.component.news;

import android.database.Cursor;

import java.io.Serializable;

/**
 * One news item (or ad) of the news feed: id, title, HTML body, date in ms and the read flag.
 */
public class NewsItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String title;
    private final String body;
    private final long date;
    private boolean read;

    public NewsItem(int id, String title, String body, long date, boolean read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.read = read;
    }

    /**
     * Reads the row the cursor stands on.
     */
    public static NewsItem fromCursor(Cursor cursor) {
        // Needs the news table's columns including date and read; an ads table row lacks both, so
        // getColumnIndexOrThrow would throw on it.
        return new NewsItem(cursor.getInt(cursor.getColumnIndexOrThrow(NewsStorage.COLUMN_ID)),
            cursor.getString(cursor.getColumnIndexOrThrow(NewsStorage.COLUMN_TITLE)),
            cursor.getString(cursor.getColumnIndexOrThrow(NewsStorage.COLUMN_BODY)),
            cursor.getLong(cursor.getColumnIndexOrThrow(NewsStorage.COLUMN_DATE)),
            cursor.getInt(cursor.getColumnIndexOrThrow(NewsStorage.COLUMN_READ)) != 0);
    }

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getBody() {
        return body;
    }

    public final long getDate() {
        return date;
    }

    public final boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; the stored row keeps its flag until the item is saved again
     * through NewsStorage.save.
     */
    public final void markAsRead() {
        read = true;
    }
}

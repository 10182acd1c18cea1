/*
 * Favorites list kept in the "favorites" table on top of the WordList folder logic. Updates keep
 * the first insertion time and extras, and listings are ordered by word text or by time.
 */
package com.evrivo.core.folders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torvibex.dictionary.SortOrder;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.WordItem;

import java.util.List;

public class FavoritesTable extends WordList {

    public static void migrateFavorites(Context context, DictionaryDescriptor dicDesc) {
        WordList.migrateIfNeeded(context, dicDesc, "favorites");
    }

    public FavoritesTable(Context context) {
        super(context, "favorites");
    }

    @Override
    protected final ContentValues toValues(WordItem wordItem, boolean forUpdate) {
        ContentValues values = super.toValues(wordItem, forUpdate);
        // On update, time and extras_key are left out of the values, so updateItem leaves those
        // columns as they were.
        if (forUpdate) {
            values.remove("time");
            values.remove("extras_key");
        }
        return values;
    }

    @Override
    public final Cursor queryFolder(List folderSegments) {
        return queryOrdered(folderSegments, "word COLLATE NOCASE ASC");
    }

    public final Cursor queryBySort(List folders, SortOrder sortOrder) {
        Cursor cursor = null;
        // Both alphabetical orders give case-insensitive ascending word order, and both date
        // orders give newest first. Any other value, null included, returns a null cursor.
        if (sortOrder == SortOrder.ALPHABET_SORT_ASC || sortOrder == SortOrder.ALPHABET_SORT_DESC) {
            cursor = queryOrdered(folders, "word COLLATE NOCASE ASC");
        } else if (sortOrder == SortOrder.DATE_SORT_ASC || sortOrder == SortOrder.DATE_SORT_DESC) {
            cursor = queryOrdered(folders, "time DESC");
        }
        return cursor;
    }

}

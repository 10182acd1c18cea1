/*
 * History list kept in the "history" table and listed newest first. It is trimmed whenever
 * WordList calls afterWrite. queryByLanguage reads the whole table rather than one folder.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evrivo.core.DictionaryDescriptor;

import java.util.List;

public final class HistoryTable extends WordList {

    public static void migrateHistory(Context context, DictionaryDescriptor dicDesc) {
        WordList.migrateIfNeeded(context, dicDesc, "history");
    }

    public HistoryTable(Context context) {
        super(context, "history");
    }

    @Override
    public final Cursor queryFolder(List folderSegments) {
        return queryOrdered(folderSegments, "time DESC");
    }

    public final Cursor queryByLanguage(String lang) {
        // An empty language string drops the filter and returns every row, folders included; any
        // other code is escaped as an SQL literal.
        String where = lang.equals("") ? null : "language= " + DatabaseUtils.sqlEscapeString(lang);
        Cursor cursor = this.database.query(this.tableName, null, where, null, null, null, "time DESC");
        // Registering the content URI lets notifyChanged refresh this cursor.
        cursor.setNotificationUri(this.context.getContentResolver(), this.contentUri);
        return cursor;
    }

    // Keeps only the 1000 most recent history rows.
    @Override
    protected final void afterWrite() {
        this.database.execSQL("DELETE FROM history WHERE _id NOT IN (SELECT _id FROM history ORDER BY time DESC LIMIT 1000);");
    }
}

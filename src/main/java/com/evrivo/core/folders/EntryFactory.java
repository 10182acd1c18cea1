/*
 * Turns the current row of a folder-table cursor into a word record or a folder entry, chosen by
 * the row's folder_flag column. Word rows also carry their language, path, list, optional global
 * id, engine bytes and keys, and the word text resolved by BrandConfig once for mode 0 and once
 * for each default display mode.
 */
package com.evrivo.core.folders;

import android.database.Cursor;

import com.evrivo.branding.BrandConfig;

public final class EntryFactory {


    public static FolderRecord createEntry(Cursor cursor) {
        FolderRecord entry;

        String word = cursor.getString(cursor.getColumnIndex("word"));

        String rowId = cursor.getString(cursor.getColumnIndex("_id"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));

        // A flag of 0 marks a word row; any other value, including the 1 that addFolder writes,
        // yields a FolderEntry.
        if (cursor.getInt(cursor.getColumnIndex("folder_flag")) == 0) {
            String lang = cursor.getString(cursor.getColumnIndex("language"));
            String pathsStr = cursor.getString(cursor.getColumnIndex("path"));
            int list = cursor.getInt(cursor.getColumnIndex("list"));
            // A NULL id column stays null rather than turning into 0.
            Integer globalId = cursor.isNull(cursor.getColumnIndex("id")) ? null : cursor.getInt(cursor.getColumnIndex("id"));
            byte[] engine = cursor.getBlob(cursor.getColumnIndex("engine"));
            String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            String extrasKey = cursor.getString(cursor.getColumnIndex("extras_key"));

            SpellWordRecord wordRecord = new SpellWordRecord(rowId, lang, BrandConfig.getInstance().resolveColumnText(0, word), pathsStr, time, list, globalId, engine, sortKey, extrasKey);
            entry = wordRecord;

            int[] displayModes = BrandConfig.getInstance().defaultDisplayModes();
            for (int i = 0; i < displayModes.length; i++) {
                int mode = displayModes[i];
                wordRecord.putValue(mode, BrandConfig.getInstance().resolveColumnText(mode, word));
            }

        } else {
            entry = new FolderEntry(rowId, word, time);
        }

        return entry;
    }

}

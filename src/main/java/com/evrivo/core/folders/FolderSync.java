/*
 * syncFolders walks each remote path from the root. For each segment, findFolder looks for a
 * folder row with that name under the parent found so far, and a new row is inserted when none
 * exists. The found or new id then becomes the parent of the next segment. All inserts run in one
 * transaction.
 */
package com.evrivo.core.folders;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.List;

/**
 * Brings folders kept by the sync service into the local favourites table.
 */
public final class FolderSync {
    static final String TABLE = "favorites";

    final SQLiteDatabase database;

    public FolderSync(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each remote folder is a List of path segments from the root; every segment missing locally
     * is created as a folder row. Returns the number of folders created.
     */
    public static int syncFolders(SQLiteDatabase database, List remoteFolders) {
        if (database == null || remoteFolders == null) {
            return 0;
        }
        int created = 0;
        // If anything throws, endTransaction runs without setTransactionSuccessful, so every
        // insert is rolled back and the exception still reaches the caller.
        database.beginTransaction();
        try {
            for (Iterator i = remoteFolders.iterator(); i.hasNext(); ) {
                // Each path starts again at the root.
                Integer parent = null;
                for (Iterator s = ((List) i.next()).iterator(); s.hasNext(); ) {
                    String name = (String) s.next();
                    // Shared prefixes are reused. Paths [a, b] and [a, c] create a, b and c once
                    // each and return 3; syncing them again creates none.
                    Integer id = findFolder(database, name, parent);
                    if (id == null) {
                        ContentValues values = new ContentValues();
                        values.put("language", "");
                        values.put("word", name);
                        values.put("time", Long.valueOf(System.currentTimeMillis()));
                        values.put("folder_flag", Integer.valueOf(1));
                        values.put("parent_folder_id", parent);
                        // insert returns the new row id as a long, narrowed here to serve as the
                        // next parent.
                        id = Integer.valueOf((int) database.insert(TABLE, null, values));
                        created++;
                    }
                    parent = id;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return created;
    }

    private static Integer findFolder(SQLiteDatabase database, String name, Integer parent) {
        // The root case needs IS NULL, since parent_folder_id = ? never matches a NULL column in
        // SQL.
        Cursor c = parent == null
            ? database.query(TABLE, new String[] { "_id" }, "word = ? AND folder_flag = 1 AND parent_folder_id IS NULL",
                new String[] { name }, null, null, null)
            : database.query(TABLE, new String[] { "_id" }, "word = ? AND folder_flag = 1 AND parent_folder_id = ?",
                new String[] { name, String.valueOf(parent) }, null, null, null);
        try {
            // If several rows match, only the first one's id is used.
            return c.moveToFirst() ? Integer.valueOf(c.getInt(0)) : null;
        } finally {
            c.close();
        }
    }
}

/*
 * Opens a per-dictionary SQLite database that holds two item tables of the same shape, history and
 * favorites, plus a spell_statistics table, and brings older layouts forward to schema version 9.
 * onCreate builds all three tables, and each item table gets triggers that keep one row per
 * matching item. onUpgrade picks a migration by old version; each migration creates the new tables
 * through onCreate, copies rows with migrateTable and drops the old table. The whole upgrade runs
 * in one transaction, and if a step throws a RuntimeException it is rolled back and onCreate runs
 * instead. onOpen turns on foreign keys so that deleting a folder row also deletes its children.
 */
package com.evrivo.core.folders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;

import com.evrivo.branding.BrandConfig;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;

public final class HistoryDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Names of the two item tables, with index 0 for history and 1 for favorites; the loops below
	 * create and migrate them in this order.
	 */
	static final String tableNames[] = new String[] { "history", "favorites" };
	
	public HistoryDatabaseHelper(Context context, Dictionary2 dictionary) {
		// Each dictionary gets its own file: a dictionary named en opens items_en, and a null
		// dictionary opens items. Version 9 is the version onUpgrade migrates toward.
		super(context, "items" + (dictionary == null ? "" : ("_" + dictionary.name)), null, 9);
	}

	/**
	 * Copies every row of oldTableName that matches where into newTableName, then drops the old
	 * table. fromColumns and toColumns pair up by index, and only the shorter length is used. A
	 * column whose two names differ is renamed in the copied values, so Word becomes word. The new
	 * table must already exist, which is why callers run onCreate first.
	 */
	private static void migrateTable(SQLiteDatabase db, String oldTableName, String newTableName, String[] fromColumns, String[] toColumns, String where,
			boolean timeUnitToMs) {
		Cursor _single = db.query(oldTableName, fromColumns, where, null, null, null, null);
		_single.moveToFirst();
		for (; !_single.isAfterLast(); _single.moveToNext()) {
			ContentValues values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(_single, values);
			int commonLength = Math.min(fromColumns.length, toColumns.length);
			for (int i = 0; i < commonLength; i++) {
				if (!fromColumns[i].equals(toColumns[i])) {
					final String value = values.getAsString(fromColumns[i]);
					values.remove(fromColumns[i]);
					values.put(toColumns[i], value);
				}
			}
			// Runs after the renaming so that a source column Time is already under the key time.
			// For example, 1500000000 becomes 1500000000000, while a 13-digit value is left as is.
			if (timeUnitToMs && values.containsKey("time")) {
				final Long millis = values.getAsLong("time");
				//timestamp in seconds will have length of 10 digits, and in milliseconds, 13 digits.
				if (millis != null && millis.toString().length() == 10)
					values.put("time", millis * 1000);
			}
            
            //re-calculating sort_key
            final String word = values.getAsString("word");
            // The sort key is rebuilt from the word through BrandConfig rather than copied. A null
            // result leaves sort_key out, so the row stores NULL, which the triggers treat as
            // matching any sort key.
            final String sort_key = BrandConfig.getInstance().resolveColumnText(2, word);
            values.put("word", word);
            if (sort_key != null)
                values.put("sort_key", sort_key);
			// Each insert fires the new table's insert trigger, so among duplicates the row
			// inserted last is the one kept.
			db.insert(newTableName, null, values);
		}
		DictionaryUtils.closeQuietly(_single);
		// The old table is dropped only after its cursor is closed.
		db.execSQL("DROP TABLE " + oldTableName + ";");
	}
	
	/**
	 * Migrates the earliest layouts, where history_items and favorites_items used the column names
	 * Word, Time and ListId. withLanguageColumn adds language as a fifth column for layouts that
	 * have it.
	 */
	private void migrateTables(SQLiteDatabase db, boolean withLanguageColumn) {
		// create history and favorites
		onCreate(db);
		// migrate data from old tables into new ones

		final String oldHistoryName = "history_items";
		final String oldHistoryId = "_id";
		final String oldHistoryWord = "Word";
		final String oldHistoryTime = "Time";
		final String oldHistoryList = "ListId";
		final String oldHistoryLanguage = "language";
		// Used as the favorites filter below, so only rows with a non-zero Action are carried into
		// favorites; history copies every row.
		final String oldHistoryActionColumn = "favorites_items.Action <> 0";

		final String oldHistoryWhereClause = null;
		final boolean timeUnitToMs = true;

		final String oldColumns[] = new String[withLanguageColumn ? 5 : 4];
		oldColumns[0] = oldHistoryId;
		oldColumns[1] = oldHistoryWord;
		oldColumns[2] = oldHistoryList;
		oldColumns[3] = oldHistoryTime;
		if (withLanguageColumn)
			oldColumns[4] = oldHistoryLanguage;

		final String newColumns[] = new String[withLanguageColumn ? 5 : 4];
		newColumns[0] = "_id";
		newColumns[1] = "word";
		newColumns[2] = "list";
		newColumns[3] = "time";
		if (withLanguageColumn)
			newColumns[4] = "language";

		// History is migrated and history_items is dropped before favorites_items is read.
		migrateTable(db, oldHistoryName, tableNames[0], oldColumns, newColumns, oldHistoryWhereClause, timeUnitToMs);

		final String oldFavoritesName = "favorites_items";
		final String oldFavoritesId = oldHistoryId;
		final String oldFavoritesWord = oldHistoryWord;
		final String oldFavoritesTime = oldHistoryTime;
		final String oldFavoritesList = oldHistoryList;
		final String oldFavoritesLanguage = oldHistoryLanguage;

		final String oldFavoritesWhereClause = oldHistoryActionColumn;

		final String oldFavoritesColumns[] = new String[withLanguageColumn ? 5 : 4];
		oldFavoritesColumns[0] = oldFavoritesId;
		oldFavoritesColumns[1] = oldFavoritesWord;
		oldFavoritesColumns[2] = oldFavoritesList;
		oldFavoritesColumns[3] = oldFavoritesTime;
		if (withLanguageColumn)
			oldFavoritesColumns[4] = oldFavoritesLanguage;

		final String newFavoritesColumns[] = new String[withLanguageColumn ? 5 : 4];
		newFavoritesColumns[0] = "_id";
		newFavoritesColumns[1] = "word";
		newFavoritesColumns[2] = "list";
		newFavoritesColumns[3] = "time";
		if (withLanguageColumn)
			newFavoritesColumns[4] = "language";

		migrateTable(db, oldFavoritesName, tableNames[1], oldFavoritesColumns, newFavoritesColumns, oldFavoritesWhereClause,
				timeUnitToMs);

	}

	/**
	 * Used when the tables already carry their current names. Each table is renamed to name_old,
	 * recreated empty by onCreate, and refilled with the listed columns under unchanged names
	 * before the _old copy is dropped. Renaming first is what frees the names for the CREATE TABLE
	 * in onCreate.
	 */
	private void migrateFromOldTables(SQLiteDatabase db, String[] oldTableColumns, boolean timeUnitToMs) {
		for (String oldTableName : tableNames)
			db.execSQL("ALTER TABLE " + oldTableName + " RENAME TO " + oldTableName + "_old;");
		// create history and favorites
		onCreate(db);
		// migrate data from old tables into new ones
		for (String oldTableName : tableNames)
			migrateTable(db, oldTableName + "_old", oldTableName, oldTableColumns, oldTableColumns, null, timeUnitToMs);
	}

	private void migrateDetectedColumns(SQLiteDatabase db, boolean timeUnitToMs) {
		final Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableNames[0] + ")", null);
		String[] columnsInternal = null;
		if (cursor.moveToFirst()) {
			Log.w("shdd", Arrays.toString(cursor.getColumnNames()));
			columnsInternal = new String[cursor.getCount()];
			for (int i = 0; i < columnsInternal.length; i++) {
				columnsInternal[i] = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
		}
		if (columnsInternal == null)
			throw new SQLiteException("Can't get columns");
		migrateFromOldTables(db, columnsInternal, timeUnitToMs);
	}

	/**
	 * Column list of the version 3 item tables, passed to migrateFromOldTables.
	 */
	private static final String baseColumns[] = new String[] { "_id", "language", "word", "path",
			"time", "list", "id", "engine" };

	/**
	 * Version 4 layout: the base columns plus folder_flag and parent_folder_id.
	 */
	private static final String extendedColumns[] = new String[] { "_id", "language", "word", "path",
			"time", "list", "id", "engine", "folder_flag",
			"parent_folder_id" };

	/**
	 * Runs in its own transaction, which nests inside the transaction of onUpgrade when a
	 * migration calls it. Both item tables get the same shape, including a self-referencing
	 * parent_folder_id whose ON DELETE CASCADE removes a folder's children once foreign keys are
	 * on.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {

			for (final String table : tableNames) {
				final String TABLE_CREATE = "CREATE TABLE "
						+ table
						+ " (\n"
						+ "_id INTEGER PRIMARY KEY,\n"
						+ "language TEXT,\nword TEXT,\npath TEXT NOT NULL DEFAULT "
						+ DatabaseUtils.sqlEscapeString("")
						+ ",\ntime INTEGER,\nlist INTEGER,\nid INTEGER,\nengine BLOB,\nfolder_flag"
						+ " INTEGER NOT NULL DEFAULT 0,\nparent_folder_id INTEGER DEFAULT NULL,\n"
						+ "sort_key TEXT,\nextras_key TEXT,\n"
						+ "FOREIGN KEY (parent_folder_id) REFERENCES "
						+ table + "(_id) ON DELETE CASCADE);";
				db.execSQL(TABLE_CREATE);
				// the triggers keep a single row per word, path, folder and sort key
				final String TABLE_UNIQUE_INSERT = "CREATE TRIGGER unique1ItemsIn" + table + "v" + Integer.toString(9)
						+ "\nAFTER INSERT ON "
						+ table + "\nBEGIN\n\tDELETE FROM "
						+ table
						+ " WHERE language=new.language AND word=new.word AND path=new.path AND "
						+ "folder_flag=new.folder_flag AND "
						+ "((fld IS NULL AND new.fld IS NULL) OR (fld IS NOT NULL AND new.fld IS NOT NULL AND fld=new.fld))"
								.replace("fld", "parent_folder_id")
						+ " AND "
						+ "((srt IS NULL) OR (new.srt IS NULL) OR (srt IS NOT NULL AND new.srt IS NOT NULL AND srt=new.srt))"
								.replace("srt", "sort_key")
						+ " AND _id<>new._id;\nEND;";
				// The update trigger reuses the insert trigger's text with only the event and the
				// name changed. A row counts as a duplicate when language, word, path and
				// folder_flag are equal, parent_folder_id is equal or NULL on both sides, and
				// sort_key is equal or NULL on either side. The trigger deletes the other rows and
				// keeps the new one.
				final String stmts[] = new String[] { TABLE_UNIQUE_INSERT, TABLE_UNIQUE_INSERT.replace("AFTER INSERT", "AFTER UPDATE").replace(
						"unique1ItemsIn", "unique2ItemsIn") };
				for (final String s : stmts)
					db.execSQL(s);
			}

			// Allows one row per language and word: inserting an existing pair replaces the whole
			// row. IF NOT EXISTS lets migrations that call onCreate keep an existing statistics
			// table and its rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS spell_statistics ("
					+ "_id INTEGER PRIMARY KEY, "
					+ "language TEXT, "
					+ "word TEXT, "
					+ "id INTEGER, "
					+ "countcorrect INTEGER, "
					+ "countwrong INTEGER, "
					+ "score INTEGER, "
					+ "selected INTEGER, "
					+ "UNIQUE (language, word) ON CONFLICT REPLACE);");

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// SQLite keeps this setting per connection, so it is set on every writable open;
			// without it the cascade on parent_folder_id has no effect.
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stays false unless the switch finishes and the transaction is marked successful.
		boolean complete = false;
		db.beginTransaction();
		try {
			// Each case migrates straight from its version to the current layout rather than
			// through a chain of steps.
			switch (oldVersion) {
				case 1: {
					migrateTables(db, false);
					break;
				}
				case 2: {
					migrateTables(db, true);
					break;
				}
				case 3: {
					migrateFromOldTables(db, baseColumns, true);
					break;
				}
				case 4: {
					migrateFromOldTables(db, extendedColumns, true);
					break;
				}
				case 5: {
					// Adds the selected column, defaulting to 0, to the existing statistics table;
					// onCreate later leaves that table alone because of IF NOT EXISTS.
					final String execCheckColumn = "ALTER TABLE 'spell_statistics' ADD COLUMN 'selected' INTEGER DEFAULT 0";
					db.execSQL(execCheckColumn);

					migrateDetectedColumns(db, true);
					break;
				}
				case 6:
				case 7:
				case 8:
					final String execCheckColumn = "ALTER TABLE 'spell_statistics' ADD COLUMN 'selected' INTEGER DEFAULT 0";
					db.execSQL(execCheckColumn);

					// oldVersion is 6 to 8 here, so the seconds-to-milliseconds conversion is on,
					// as in case 5.
					migrateDetectedColumns(db, oldVersion < 9);
					break;
				// Thrown inside the try, so this case also ends in the rollback and the onCreate
				// path.
				default: {
					throw new IllegalStateException(
							"Unimplemented case occurred while upgrading hist./fav. table(s); old version: "
									+ oldVersion + "; new version: " + newVersion);
				}
			}
			db.setTransactionSuccessful();
			complete = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// Reached after a rollback; onCreate then builds the current tables on whatever the failed
		// migration left.
		if (!complete)
			onCreate(db);
	}
}

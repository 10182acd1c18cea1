/*
 * Keeps per-word spelling-game statistics in the spell_statistics table of the current product's
 * HistoryDatabaseHelper database: correct and wrong counts, a score percentage and a selected
 * flag. Rows are addressed by source language code plus the trimmed text BrandConfig gives for a
 * WordItem. Most writes rebuild the whole row with buildValues and insert it with
 * CONFLICT_REPLACE, relying on the table's unique language and word pair. open must succeed before
 * any query, since database is null until then, and changes are announced on uri, the same URI
 * every cursor from queryStatistics watches.
 */
package com.evrivo.core.folders;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;
import tr.com.velriza.dictionaries.spell_game.WordStat;

public final class SpellStatisticsStore {
    
	HistoryDatabaseHelper helper;
    public final Uri uri;
    SQLiteDatabase database;
    Context context;

    public SpellStatisticsStore(Context context) {
    	final Dictionary2 dictionary2 = BrandConfig.getInstance().getProduct();
		this.context = context;
		this.uri = Uri.parse("content://" + this.context.getPackageName() + '/' + "spell_statistics" + '/' + dictionary2.name);
		helper = new HistoryDatabaseHelper(this.context, dictionary2);
    }

    /**
     * Closes any previously opened database first. Returns null instead of throwing when the
     * database cannot be opened, so callers must check the result.
     */
    public SpellStatisticsStore open() {
        try {
            if (database != null) close();
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
        return this;
    }

    /**
     * Exceptions, including the one raised when database is still null, are printed and swallowed.
     */
    public void close() {
        try {
            database.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
        
    public static String statsTableName() {
    	return "spell_ch" + LaunchApplication.getCurrentProduct().name;
    }
    
    /**
     * Builds a full row for a REPLACE insert. score is the integer percentage of correct answers:
     * 2 correct and 1 wrong give 200 / 3 = 66, and no answers give 0. When isSelected is false the
     * selected key is left out, so a REPLACE insert stores the column default rather than the old
     * flag, while an update keeps the old flag.
     */
    private static ContentValues buildValues(final WordItem item, int correctCount, int wrongCount, boolean isSelected) {
    	ContentValues values = new ContentValues();
        values.put("language", item.getSource().getFrom().code);
		values.put("word", BrandConfig.getInstance().getItemText(item).trim());
        values.put("id", item.getGlobalId());
        values.put("countcorrect", correctCount);
        values.put("countwrong", wrongCount);
		if (isSelected)
			values.put("selected", 1);
        values.put("score", (correctCount + wrongCount) == 0 ? 0 : (correctCount * 100) / (correctCount + wrongCount));
        return values;
    }

    public static WordStat cursorToRecord(Cursor cursor) {
        return new WordStat(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("word")),
                cursor.getInt(cursor.getColumnIndex("countcorrect")),
                cursor.getInt(cursor.getColumnIndex("countwrong")),
                cursor.getInt(cursor.getColumnIndex("selected")) > 0);
    }

    private void notifyChanged() {
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
    }

    /**
     * Expects the row to exist: with no match, the getInt call throws, and the exception reaches
     * the caller after the finally block closes the cursor. Only a stored 1 counts as selected.
     */
    public boolean readSelectedFlag(WordItem wd) {
        final String where = "language=" + DatabaseUtils.sqlEscapeString(wd.getSource().getFrom().code) +
                " AND word=" + DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getItemText(wd).trim());
		Cursor cursor = null;
		try {
			cursor = queryStatistics(where, SortOrder.WORD);
			cursor.moveToFirst();
			final int selected = cursor.getInt(cursor.getColumnIndex("selected"));
			cursor.close();

			// Observers are notified even though this method only reads.
			notifyChanged();
			return selected == 1;
		} finally {
			if (cursor != null) cursor.close();
		}
    }

    /**
     * selection is raw SQL that callers build with DatabaseUtils.sqlEscapeString. order takes a
     * SortOrder constant: WORD sorts by word without regard to case, and SCORE and ID sort
     * ascending; any other value leaves the order to SQLite.
     */
    public Cursor queryStatistics(String selection, int order) {
        String orderBy = null;

        switch (order) {
            case SortOrder.WORD: {
                orderBy = "word COLLATE NOCASE ASC";
                break;
            }
            case SortOrder.SCORE: {
                orderBy = "score ASC";
                break;
            }
            case SortOrder.ID: {
                orderBy = "id ASC";
                break;
            }
            default:
                orderBy = null;
        }

        Cursor cursor = database.query("spell_statistics", null, selection, null, null, null, orderBy);
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns WordStat records in ascending id order, either all rows or only those whose selected
     * is above 0; with no rows the list is empty.
     */
    public ArrayList loadWords(boolean loadOnlySelected) {
        String where = null;
        if (loadOnlySelected) {
            where = "selected>0";
        }
        Cursor cursor = queryStatistics(where, SortOrder.ID);

        ArrayList result = new ArrayList();
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) return result;
            do {
                String word = cursor.getString(cursor.getColumnIndex("word"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                result.add(new WordStat(
                        id,
                        word,
                        cursor.getInt(cursor.getColumnIndex("countcorrect")),
                        cursor.getInt(cursor.getColumnIndex("countwrong")),
                        cursor.getInt(cursor.getColumnIndex("selected")) > 0));
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Toggles the selected flag of an existing row and keeps its counts: a row with selected 1 is
     * rewritten without the flag, and any other value is rewritten with 1. Returns the new state,
     * which is true when the word is now selected. With no matching row, the getInt call throws.
     */
    public boolean recordWord(final WordItem wd) {
		final String where = "language=" + DatabaseUtils.sqlEscapeString(wd.getSource().getFrom().code) +
                " AND word=" + DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getItemText(wd).trim());
		Cursor cursor = null;
		try {
            cursor = queryStatistics(where, SortOrder.WORD);
			cursor.moveToFirst();
			final int correctCount = cursor.getInt(cursor.getColumnIndex("countcorrect"));
			final int wrongCount = cursor.getInt(cursor.getColumnIndex("countwrong"));
            boolean shouldBeSelected = true;
            final int selected = cursor.getInt(cursor.getColumnIndex("selected"));

            cursor.close();

            if (selected == 1) {
                shouldBeSelected = false;
            }

            ContentValues values = buildValues(wd, correctCount, wrongCount, shouldBeSelected);
            // A REPLACE on the unique language and word pair deletes the old row and inserts this
            // one.
            database.insertWithOnConflict("spell_statistics", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			notifyChanged();

            return shouldBeSelected;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Any query failure is reported as false. The cursor is closed before returning.
	 */
	public boolean containsWord(final WordItem wd) {
		final String where = "language=" + DatabaseUtils.sqlEscapeString(wd.getSource().getFrom().code) +
                " AND word=" + DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getItemText(wd).trim());
        Cursor cursor = null;
        try {
            cursor = queryStatistics(where, SortOrder.WORD);
            // At most one row matches because the pair is unique, so this is true exactly when the
            // word has statistics.
            return cursor.moveToFirst();
        } catch (Exception exc) {
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
	}

	/**
	 * Adds one answer to the word's counts, but only when firstShot is false; a first-shot answer
	 * leaves the counts unchanged. A new word gets a row whose selected flag equals firstShot. An
	 * existing row keeps a selected flag of 1 and otherwise stores the default. Returns whether
	 * the insert produced a row id.
	 */
	public boolean recordAnswer(final WordItem wd, boolean correct, boolean firstShot) {
		final String where = "language=" + DatabaseUtils.sqlEscapeString(wd.getSource().getFrom().code) +
                " AND word=" + DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getItemText(wd).trim());
		Cursor cursor = null;
		try {
            cursor = queryStatistics(where, SortOrder.WORD);
			if (!cursor.moveToFirst()) { // such word haven't been scored before
				// Counts for a new row: correct and not first shot gives 1 correct and 0 wrong,
				// wrong and not first shot gives 0 and 1, and any first shot gives 0 and 0.
				final ContentValues values = buildValues(wd, (correct && !firstShot) ? 1 : 0, correct ? 0 : (firstShot ? 0 : 1), firstShot);
				final boolean result =
						database.insertWithOnConflict("spell_statistics", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
				notifyChanged();
				return result;
			}
			final int correctCount = cursor.getInt(cursor.getColumnIndex("countcorrect"));
			final int wrongCount = cursor.getInt(cursor.getColumnIndex("countwrong"));
			final int isFirstShot = cursor.getInt(cursor.getColumnIndex("selected"));
			cursor.close();
			// For example, a row with 3 correct and 1 wrong that is answered correctly with
			// firstShot false becomes 4 and 1, with score 400 / 5 = 80.
			final ContentValues values = buildValues(wd, correct ? correctCount + (!firstShot ? 1 : 0) : correctCount, correct ? wrongCount
					: wrongCount + (!firstShot ? 1 : 0), isFirstShot == 1);
			final boolean result =
					database.insertWithOnConflict("spell_statistics", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
			notifyChanged();
			return result;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

    /**
     * The selected feature is applied to all words from specific dictionary
     * @param selected new value of the flag
     * @param language language code of the words
     */
    public void setSelectedForLanguage(boolean selected, String language) {
        String whereClause = "language=" + DatabaseUtils.sqlEscapeString(language);

        Cursor cursor = null;
        try {
            cursor = queryStatistics(whereClause, SortOrder.WORD);

            // The update runs, and observers are notified, only when at least one row of that
            // language exists; an unknown language changes nothing.
            if (cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("selected", selected ? 1 : 0);
                String whereClause2 = "language= ?";
                String[] whereArgs = new String[]{language};
                database.update("spell_statistics", cv, whereClause2, whereArgs);
                notifyChanged();
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks whether all words from particular dictionary was set as "selected"
     * @param language dictionary to check
     */
    public boolean isLanguageFullySelected(final String language) {
        // Returns false at the first row whose selected is 0, while a language with no rows
        // returns true. Any value other than 0, such as 2, counts as selected here.
        String whereClause = "language=" + DatabaseUtils.sqlEscapeString(language);

        Cursor cursor = null;
        try {
            cursor = queryStatistics(whereClause, SortOrder.WORD);
            if (cursor.moveToFirst()) {
                do {
                    int selected = cursor.getInt(cursor.getColumnIndex("selected"));
                    if (selected == 0) {
                        return false;
                    }
                } while (cursor.moveToNext());

                cursor.close();
            }

            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks whether specific word is set as "selected"
     * @param wd WordItem
     */
    public boolean isSelected(WordItem wd) {
        String whereClause = "language" + '=' + DatabaseUtils.sqlEscapeString(wd.getSource().getFrom().code) + " AND " + "word" + '='
        		+ DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getItemText(wd).trim());

        Cursor cursor = null;
        try {
            // Any failure, including a missing row, lands in the catch and returns false; only a
            // stored 1 returns true.
            cursor = queryStatistics(whereClause, SortOrder.WORD);
            cursor.moveToFirst();
            final int selected = cursor.getInt(cursor.getColumnIndex("selected"));
            cursor.close();

            if (selected == 1) return true;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    public int countWords(final String dictionaryCode) {
        // A null or empty code returns 0 without a query; the code is bound as an argument rather
        // than spliced into the SQL.
        if (!TextUtils.isEmpty(dictionaryCode)) {
            Cursor cursor = database.rawQuery(String.format("SELECT COUNT(*) FROM %s WHERE %s=?;", "spell_statistics",
                    "language"), new String[]{dictionaryCode});
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        }
        return 0;
    }

    public int countSelected(final String dictionaryCode) {
        if (!TextUtils.isEmpty(dictionaryCode)) {
            // Counts only rows whose selected is exactly 1, while loadWords(true) accepts any
            // value above 0.
            Cursor cursor = database.rawQuery(String.format("SELECT COUNT(*) FROM %s WHERE %s=? AND %s=1;", "spell_statistics",
                    "language", "selected"), new String[]{dictionaryCode});
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        }
        return 0;
    }

	/**
	 * Rewrites the Chinese-language rows whose word gives null from BrandConfig's
	 * resolveColumnText(1, ...). It takes word, id and language from the item that GameUtils finds
	 * in dictionary and keeps the counts. Matches are collected first and written only after the
	 * cursor is closed, so no update runs while the scan is open.
	 */
	public void refreshWordReferences(final Dictionary dictionary) {
        final List<Pair<WordStat, WordItem>> updates = new LinkedList<Pair<WordStat, WordItem>>();
        Cursor cursor = null;
        try {
            cursor = database.query("spell_statistics",
                    null,
                    "language" + '=' + DatabaseUtils.sqlEscapeString(Language.Chinese.code),
                    null, null, null, null);
            while (cursor.moveToNext()) {
                final WordStat wordStat = SpellStatisticsStore.cursorToRecord(cursor);
                if (BrandConfig.getInstance().resolveColumnText(1, wordStat.word) == null) {
                updates.add(new Pair<WordStat, WordItem>(
                                wordStat,
                        GameUtils.findWordForLanguage(dictionary, wordStat.word, Language.Chinese.code)));
                }
            }
            DictionaryUtils.closeQuietly(cursor);
            for (final Pair<WordStat, WordItem> update : updates) {
                // buildValues with false leaves selected out, and an update keeps columns it does
                // not set, so the selected flag survives.
                final ContentValues values = buildValues(
                        update.second,
                        update.first.correctCount,
                        update.first.wrongCount,
                        false);
                // Rows are matched by the old word alone. If the new word clashes with another
                // row's language and word pair, CONFLICT_REPLACE deletes that other row.
                database.updateWithOnConflict("spell_statistics",
                        values,
                            "word" + '=' + DatabaseUtils.sqlEscapeString(update.first.word),
                        null, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            // Closes again in case the scan threw before the first close.
            DictionaryUtils.closeQuietly(cursor);
        }
	}
	
	/**
	 * Drops the word's row, counts and selected flag with it.
	 */
	public boolean remove(final WordItem wd) {
		// The arguments are bound, so no escaping is needed; observers are notified whether or not
		// a row was deleted.
		final boolean removed = database.delete("spell_statistics", "language=? AND word=?",
				new String[] { wd.getSource().getFrom().code, BrandConfig.getInstance().getItemText(wd).trim() }) > 0;
		notifyChanged();
		return removed;
	}

	public void deleteLanguage(final String dictionaryCode) {
		// Removes every row of the language without calling notifyChanged.
		database.delete("spell_statistics", "language" + '=' + DatabaseUtils.sqlEscapeString(dictionaryCode), null);
	}

	/**
	 * lowerThan is the inclusive minimum id and higherThan the inclusive maximum, and a negative
	 * value drops that bound. For example, 10 and 20 give id>=10 AND id<=20, -1 and 20 give
	 * id<=20, and two negatives visit every row. Records reach the callback in ascending id order,
	 * and the cursor is closed even if the callback throws.
	 */
	public void forEachInRange(final StatisticsCallback callback, final int lowerThan, final int higherThan) {
		final Cursor cursor = queryStatistics(
				(lowerThan >= 0 && higherThan >= 0)
					? "id" + ">=" + lowerThan + " AND " + "id" + "<=" + higherThan
					: (lowerThan >= 0
						? "id" + ">=" + lowerThan
						: (higherThan >= 0 ? "id" + "<=" + higherThan : null)
				),
				SortOrder.ID);
		try {
			if (cursor.moveToFirst()) do {
				callback.accept(SpellStatisticsStore.cursorToRecord(cursor));
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
	}
}

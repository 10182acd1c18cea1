/*
 * Keeps words and folders of one named table in a database leased from SpellDatabasePool. Rows
 * with folder_flag 0 are words and rows with 1 are folders, linked through parent_folder_id. A
 * folder path is a list of segment names, walked from the root, and the empty list is the root.
 * Callers must call open() before any query and closeConnector() afterwards. Inserts call the
 * afterWrite hook, and most writes call notifyChanged so that cursors registered on contentUri
 * reload. migrateIfNeeded re-links stored words to the current dictionary data, and the static
 * helpers join and split URL-encoded fields.
 */
package com.evrivo.core.folders;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.SkipMigrationBranding;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.SharedPrefsType;

public class WordList {
    public final Uri contentUri;
    /**
     * Shared empty path meaning the root folder; resolveFolderId returns null for it, so root rows
     * have a NULL parent_folder_id. Callers must not add to it.
     */
    private static final List rootFolder = new ArrayList(0);
    Context context;

    private final SpellDatabasePool connector;
    /**
     * Stays null until open() runs; every query method needs it.
     */
    SQLiteDatabase database;

    /**
     * Token from connector.acquire(), handed back through release() in closeConnector.
     */
    private Integer openToken;
    private static final SharedPrefsType listKind = SharedPrefsType.HistoryFavorites;
    /**
     * Null means folder ids are resolved from the database on every call.
     */
    private FolderIdCache folderIdCache = null;
    final String tableName;

    public WordList(Context context, String tableName) {
        super();
        Dictionary2 info = BrandConfig.getInstance().getProduct();
        this.context = context;
        this.tableName = tableName;
        this.contentUri = Uri.parse("content://" + context.getPackageName() + "/" + tableName + "/" + info.name);
        this.connector = SpellDatabasePool.getInstance(context, info);
    }

    /**
     * Rebuilds a WordItem from stored engine bytes. It returns null when checkHistoryElement gives
     * a negative id, meaning the bytes match nothing in the dictionary's current list.
     */
    private static WordItem buildWordItem(com.evrivo.core.Dictionary dic, byte[] engine) {
        WordItem wordItem;
        int globalId = dic.checkHistoryElement(engine);
        if (globalId < 0) {
            wordItem = null;
        } else {
            wordItem = new WordItem();

            // Converts the global id into the word id of the current list, which getWordTextInList
            // expects.
            int wordId = dic.getIdByLink(dic.getCurrentListIndex(), globalId);

            wordItem.setGlobalId(globalId);
            wordItem.setSourceId(wordId);

            wordItem.setWord(dic.getWordTextInList(wordId, 0));
            wordItem.setSecondary(dic.getWordTextInList(wordId, 1));
            wordItem.setPartOfSpeech(dic.getWordTextInList(wordId, 3));
            wordItem.setGloss(dic.getWordTextInList(wordId, 2));
            wordItem.setDisplayText(dic.getWordTextInList(wordId, 11));
            wordItem.setTranscription(dic.getWordTextInList(wordId, 4));
            wordItem.setTranscriptionAlt(dic.getWordTextInList(wordId, 15));
            wordItem.setPhonetic(dic.getWordTextInList(wordId, 9));

            // Indices 17 to 25 fill parts 0 to 8.
            for (int i = 17; i <= 25; i++) {
                wordItem.setPart(i - 17, dic.getWordTextInList(wordId, i));
            }

            wordItem.setRealListId(dic.getCurrentListIndex());
            // The binary object goes into the audio data field; toValues and migrate write that
            // field to the engine column.
            wordItem.setAudioData(dic.getBinaryObject(globalId));


            // The source language of the current list has its bytes reversed before lookup; the
            // item is marked finished when that language is in JNIEngine.markedLanguages.
            if (JNIEngine.markedLanguages
                    .contains(com.evrivo.core.Language.fromId(AppUtils.reverseBytes(dic.getWordList(dic.getCurrentListIndex()).getSourceLanguage())))) {
                wordItem.markFinished();
            }
        }
        return wordItem;
    }

    // Re-resolves stored words against the current dictionary data and drops entries that no longer resolve.
    private final WordList migrate(Dictionary dic) {
        LinkedList staleRecords = new LinkedList();
        LinkedList resolvedRecords = new LinkedList();
        // The first pass handles only rows that have both a global id and engine bytes.
        Cursor cursor = database.query(tableName, null, "id NOT NULL AND engine NOT NULL", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FolderRecord record = EntryFactory.createEntry(cursor);
                // Folder rows are skipped and stay as they are.
                if (record.getKind() == EntryType.WORD) {
                    SpellWordRecord wordRecord = (SpellWordRecord) record;
                    WordItem wordItem = buildWordItem(dic, wordRecord.getEngine());
                    if (wordItem == null) {
                        staleRecords.add(wordRecord);
                        continue;
                    }
                    // The gloss is replaced with the stored word text before the word column value
                    // is computed at the update below.
                    wordItem.setGloss(wordRecord.getWord());
                    resolvedRecords.add(new Pair(wordRecord, wordItem));
                }
            }
            // Deletes and updates run only after the scan and after this close, so the cursor is
            // never read while its table changes. The finally block closes it again.
            DictionaryUtils.closeQuietly(cursor);
            for (SpellWordRecord wordRecord : (LinkedList<SpellWordRecord>) staleRecords) {
                database.delete(tableName, "_id=" + wordRecord.recordId, null);
            }
            for (Pair pair : (LinkedList<Pair>) resolvedRecords) {
                WordItem wordItem = (WordItem) pair.second;
                ContentValues values = new ContentValues();
                values.put("id", Integer.valueOf(wordItem.getGlobalId()));
                values.put("list", Integer.valueOf(wordItem.getRealListId()));
                values.put("engine", wordItem.getAudioData());
                values.put("word", BrandConfig.getInstance().getWordSearchKey(wordItem));
                // Only id, list, engine and word are rewritten; _id, time and parent_folder_id
                // stay as they were.
                updateRows(values, "_id=" + ((SpellWordRecord) pair.first).recordId);
            }
        } finally {
            DictionaryUtils.closeQuietly(cursor);
        }
        // Words stored without engine data are looked up again by text in every list of their language.
        Cursor unlinkedCursor = database.query(tableName, null, "id IS NULL AND engine IS NULL", null, null, null, null);
        try {
            while (unlinkedCursor.moveToNext()) {
                FolderRecord record = EntryFactory.createEntry(unlinkedCursor);
                if (record.getKind() == EntryType.WORD) {
                    SpellWordRecord wordRecord = (SpellWordRecord) record;
                    // The row is deleted first and re-added through addItem. A match therefore
                    // lands in the root folder with a fresh time, and a word can be inserted once
                    // for each list that matches it.
                    database.delete(tableName, "_id=" + wordRecord.recordId, null);
                    List listIndices = dic.getConfig().getListsForLanguage(
                            AppUtils.reverseBytes(Language.fromCode(wordRecord.getLanguage()).id));
                    if (listIndices != null) {
                        for (Integer listIndex : (List<Integer>) listIndices) {
                            // selectList changes the current list of the shared dictionary, and
                            // that list stays selected after migrate returns.
                            dic.selectList(listIndex.intValue());
                            WordItem found = dic.buildItemWithOptions(wordRecord.getWord(), -1, false, false);
                            // Only items whose word text exactly equals the stored text are added.
                            if (AppUtils.isValidItem(found) && wordRecord.getWord().equals(found.getWord())) {
                                addItem(found);
                            }
                        }
                    }
                }
            }
        } finally {
            DictionaryUtils.closeQuietly(unlinkedCursor);
        }
        return this;
    }

    // Runs the migration whenever the dictionary data, the edition or the app version has changed.
    static void migrateIfNeeded(Context context, DictionaryDescriptor dicDesc, String tableName) {
        Dictionary2 info = BrandConfig.getInstance().getProduct();
        Dictionary dic = dicDesc.getDefaultDictionary();
        // For tableName "history" and product name N the keys are "ouf_history_N",
        // "ouf_history_N_s" and "ouf_history_N_a".
        String dataKey = "ouf_" + tableName + "_" + info.name;
        String editionKey = dataKey + "_s";
        String appVersionKey = dataKey + "_a";
        String dataVersion = dic.buildKey();
        String edition;
        if (info.isKnownType()) {
            edition = "full";
        } else {
            edition = "demo";
        }
        String appVersion = DictionaryUtils.currentVersionName();
        SharedPreferences preferences = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), listKind);
        // On the first run all stored values are null, so the migration runs. It runs whenever any
        // of the four checks fires, unless the BrandConfig instance is a SkipMigrationBranding.
        if ((BrandConfig.getInstance().needsListMigration(preferences, info, tableName)
                || !dataVersion.equals(preferences.getString(dataKey, null))
                || !edition.equals(preferences.getString(editionKey, null))
                || !appVersion.equals(preferences.getString(appVersionKey, null)))
                && !(BrandConfig.getInstance() instanceof SkipMigrationBranding)) {
            // dic is the session's own default dictionary: it stays open for the screens.
            new WordList(context, tableName).open().migrate(dic).closeConnector();
            // The version keys are written only after migrate returns, so a migration that throws
            // is tried again on the next call.
            preferences.edit().putString(dataKey, dataVersion).putString(editionKey, edition)
                    .putString(appVersionKey, appVersion).apply();
        }
    }


    private boolean hasCache() {
        return this.folderIdCache != null;
    }

    /**
     * Walks the path one segment at a time, looking for a folder row with that name whose parent
     * is the id found so far (IS NULL at the root), and returns the last id. For example, with
     * ["A","B"]: 'A' under NULL gives 5, then 'B' under 5 gives 9, so it returns 9. The empty list
     * returns null. A cached result is returned without queries, and a freshly resolved one,
     * including null, is cached.
     */
    private Integer resolveFolderId(List folderSegments) {
        if (folderSegments == null) {
            throw new NullPointerException();
        }
        if (hasCache()) {
            Integer[] refHolder = new Integer[1];
            if (this.folderIdCache.lookupFolderId(folderSegments, refHolder)) {
                return refHolder[0];
            }
        }
        Integer currentParent = null;
        Iterator frameIt = folderSegments.iterator();
        while (frameIt.hasNext()) {
            boolean folderFound = false;
            String segmentText = (String) frameIt.next();
            String query = "SELECT " + "_id" + " FROM " + tableName;
            String whereClause = "WHERE " + "word"
                    + "=" + DatabaseUtils.sqlEscapeString(segmentText);

            whereClause += " AND " + "folder_flag" + "=1";
            String _operator = " IS ";
            String rightOp = "NULL";
            if (currentParent != null) {
                _operator = "=";
                rightOp = currentParent.toString();
            }
            whereClause += " AND " + "parent_folder_id" + _operator
                    + rightOp;

            Cursor cursor = this.database.rawQuery(query + " " + whereClause + ";", null);
            if (cursor != null) {
                // Only the first matching row is used if one parent holds several folders with the
                // same name.
                if ((cursor.getColumnCount() > 0) && cursor.moveToFirst()
                        && !cursor.isNull(0)) {
                    currentParent = cursor.getInt(0);
                    if (currentParent != null) {
                        folderFound = true;
                    }
                }
                DictionaryUtils.closeQuietly(cursor);
            }
            if (!folderFound) {
                // The message lists the whole path, not only the missing segment. For ["A","B"] in
                // favorites, the trailing " > " is cut to give "Folder not known: ROOT > A > B in
                // table: favorites."
                StringBuilder stringBuilder = new StringBuilder("Folder not known: ROOT")
                        .append(" > ");
                for (Object element : folderSegments) {
                    stringBuilder.append(element).append(" > ");
                }
                stringBuilder.setLength(stringBuilder.length() - 3);
                stringBuilder.append(" in table: ").append(tableName).append('.');

                throw new IllegalStateException(stringBuilder.toString());
            }
        }

        if (hasCache()) {
            this.folderIdCache.storeFolderId(folderSegments, currentParent);
        }

        return currentParent;
    }


    /**
     * Builds a WHERE clause from an optional word match and an optional folder match; with both
     * null it returns an empty string. Unknown folders throw IllegalStateException from
     * resolveFolderId.
     */
    private String buildWhere(WordItem wordItem, List folderSegments) {
        StringBuilder builder = new StringBuilder();

        if (wordItem != null) {
            String escapedWord = DatabaseUtils.sqlEscapeString(BrandConfig.getInstance().getWordSearchKey(wordItem));
            String listIdString = Integer.toString(wordItem.getRealListId());
            String escapedLang = DatabaseUtils.sqlEscapeString(wordItem.getSource().getFrom().code);
            String gloss = wordItem.getGloss();

            if (gloss != null) {
                gloss = DatabaseUtils.sqlEscapeString(gloss);
            }

            builder.append("word").append("=").append(escapedWord);

            // The same list id or the same source language counts as a match, so a word stored
            // from another list of its language still matches.
            builder.append(" AND ").append('(');
            builder.append("list").append("=").append(listIdString);

            builder.append(" OR ");
            builder.append("language").append("=").append(escapedLang);
            builder.append(')');

            String dbAnd = " AND ";
            builder.append(dbAnd).append("folder_flag").append("=0");

            String expr;
            if (gloss == null) {
                expr = "srt IS NULL";
            } else {
                // Match rows without a sort key or with the same sort key
                String nullTest = "srt IS NULL";
                String equalityTest = "srt=val";
                // With gloss "x" this becomes ((sort_key IS NULL) OR (sort_key IS NOT NULL AND
                // sort_key='x')).
                expr = "((" + nullTest + ") OR (" + "srt IS NOT NULL" + " AND " + equalityTest + "))";
            }

            String escapedGloss = (gloss == null) ? "" : gloss;
            // The placeholder srt is replaced before val is filled in, so text inside the escaped
            // gloss is never rewritten by the srt replacement.
            expr = expr.replace("srt", "sort_key");
            expr = expr.replace("val", escapedGloss);
            builder.append(dbAnd).append(expr);

            String path = wordItem.getPaths();
            // The path is compared only when the item has one; toValues stores a missing path as
            // "".
            if (!TextUtils.isEmpty(path)) {
                String escapedPath = DatabaseUtils.sqlEscapeString(path);
                builder.append(dbAnd).append("path").append('=').append(escapedPath);
            }
        }

        if (folderSegments != null) {
            Integer folderId = resolveFolderId(folderSegments);

            String col = "parent_folder_id";
            String subQuery = null;
            String _operator = " IS ";
            if (folderId == null) {
                subQuery = "NULL";
            } else {
                subQuery = folderId.toString();
                _operator = "=";
            }
            // AND is added only when the word part is present; with no word the clause is just the
            // parent condition.
            if (wordItem != null) {
                builder.append(" AND ");
            }

            builder.append(col).append(_operator).append(subQuery);
        }
        return builder.toString();
    }

    final int updateRows(ContentValues values, String where) {
        return this.database.update(tableName, values, where, null);
    }

    /**
     * Builds a full word row stamped with the current time. parent_folder_id is added by addWord,
     * and subclasses may drop columns for updates.
     */
    protected ContentValues toValues(WordItem wordItem, boolean forUpdate) {
        ContentValues values = new ContentValues();

        values.put("language", wordItem.getSource().getFrom().code);
        values.put("word", BrandConfig.getInstance().getWordSearchKey(wordItem));
        String path = wordItem.getPaths();
        values.put("path", TextUtils.isEmpty(path) ? "" : path);
        values.put("time", System.currentTimeMillis());
        values.put("list", wordItem.getRealListId());
        values.put("id", wordItem.getGlobalId());

        values.put("engine", wordItem.getAudioData());
        values.put("sort_key", wordItem.getGloss());
        values.put("extras_key", wordItem.getExtraInfo());

        return values;
    }

    public Cursor queryFolder(List folderSegments) {
        return queryOrdered(folderSegments, null);
    }

    /**
     * Passes no word item, so the query returns every row, words and folders, directly under the
     * given folder.
     */
    protected final Cursor queryOrdered(List folderSegments, String orderClause) {
        String where = buildWhere(null, folderSegments);
        Cursor cursor = database.query(tableName, null, where, null, null, null, orderClause);
        cursor.setNotificationUri(context.getContentResolver(), contentUri);
        return cursor;
    }

    /**
     * Splits on " \n " and URL-decodes the field at index. Because URLEncoder turns spaces into
     * "+" and newlines into %0A, the separator cannot occur inside an encoded field. A negative or
     * out-of-range index gives null.
     */
    public static String decodeField(String value, int index) {
        String[] fields = value.split(" \n ");
        if (index >= 0) {
            try {
                if (fields.length > index) {
                    return URLDecoder.decode(fields[index], "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String decodeFirst(String msg) {
        String command = decodeField(msg, 0);
        if (command == null) {
            // Falls back to the raw message when decoding gives null.
            command = msg;
        }
        return command;
    }

    /**
     * Copies rows that have Word, ListId, Time and an optional language column, all in one
     * transaction. The first failed insert returns false before setTransactionSuccessful, so
     * endTransaction rolls every row back and afterWrite does not run. No change notification is
     * sent here.
     */
    public final boolean importCursor(Cursor cursor) {
        database.beginTransaction();
        try {
            while (cursor.moveToNext()) {

                ContentValues values = new ContentValues();
                values.put("word", cursor.getString(cursor.getColumnIndex("Word")));
                values.put("list", cursor.getInt(cursor.getColumnIndex("ListId")));
                values.put("time", cursor.getLong(cursor.getColumnIndex("Time")));
                if (cursor.getColumnIndex("language") != -1) {
                    values.put("language", cursor.getString(cursor.getColumnIndex("language")));
                }
                if (-1L == database.insert(tableName, null, values)) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        afterWrite();
        return true;
    }

    public final boolean addItem(WordItem wordItem) {
        return addWord(wordItem, rootFolder);
    }


    public final boolean addWord(WordItem wordItem, List folderSegments) {
        if (folderSegments == null || wordItem == null) {
            return false;
        }
        // An unknown path throws IllegalStateException here, before anything is inserted.
        Integer parentFolder = resolveFolderId(folderSegments);
        ContentValues values = toValues(wordItem, false);
        values.put("parent_folder_id", parentFolder);

        boolean result = database.insert(tableName, null, values) != -1L;

        // afterWrite and notifyChanged run even when the insert fails.
        afterWrite();
        notifyChanged();

        return result;
    }

    public final boolean addFolder(String folderName, List folderSegments) {
        if (folderSegments == null || TextUtils.isEmpty(folderName)) {
            return false;
        }
        Integer parentFolder = resolveFolderId(folderSegments);
        ContentValues values = new ContentValues();
        // A folder row has an empty language and folder_flag 1; its name is stored in the word
        // column.
        values.put("language", "");
        values.put("word", folderName);
        values.put("time", System.currentTimeMillis());
        values.put("folder_flag", 1);
        values.put("parent_folder_id", parentFolder);

        boolean inserted = database.insert(tableName, null, values) != -1L;

        afterWrite();
        notifyChanged();

        // The ON_FOLDER_CREATED broadcast carries the name and the parent path as an Object array,
        // and is sent only for a row that was inserted.
        if (inserted) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            Intent broadcastIntent = new Intent("ON_FOLDER_CREATED")
                    .putExtra("FOLDER_NAME", folderName)
                    .putExtra("FOLDER_PATH", folderSegments.toArray());

            broadcastManager.sendBroadcast(broadcastIntent);
        }

        return inserted;
    }

    public final boolean isItemInRoot(WordItem wordItem) {
        return this.isItemInFolder(wordItem, rootFolder);
    }

    /**
     * Any exception, such as an unknown folder, is reported as not present.
     */
    public final boolean isItemInSafe(WordItem wordItem, List folderSegments) {
        boolean result = false;
        try {
            result = isItemInFolder(wordItem, folderSegments);
        } catch (Exception e) {
        }
        return result;
    }

    public final boolean removeFolder(String folderName, List folderSegments) {
        if (TextUtils.isEmpty(folderName) || folderSegments == null) {
            return false;
        }
        // Replaces an active cache with an empty one, so no id of the removed folder stays cached.
        if (this.hasCache()) {
            this.folderIdCache = null;
            this.enableCache();
        }

        StringBuilder builder = new StringBuilder(buildWhere(null, folderSegments));

        builder.append(" AND ").append("word").append('=').append(DatabaseUtils.sqlEscapeString(folderName));
        builder.append(" AND ").append("folder_flag").append('=').append("1");

        // The statement deletes only the folder row matching the name under that parent.
        boolean notEmpty = database.delete(tableName, builder.toString(), null) > 0;

        notifyChanged();
        return notEmpty;
    }

    // Drops trailing path segments until the remaining folder path exists.
    public final boolean trimFolderPath(List folderSegments) {
        // The caller's list is shortened in place; for ["A","B","C"] where only A exists, C and B
        // are removed and true is returned. Any non-null list ends true, at worst emptied to the
        // root, so false comes only from null.
        boolean result = false;
        while (folderSegments != null) {
            try {
                this.resolveFolderId(folderSegments);
                result = true;
            } catch (IllegalStateException e) {
                int size = folderSegments.size();

                if (size > 0) {
                    --size;
                    folderSegments.remove(size);
                    continue;
                }
            }
            break;
        }
        return result;
    }

    /**
     * Looks for the word in any folder and reports false while the database is closed.
     */
    public final boolean isItemStored(WordItem wordItem) {
        boolean present = false;
        if (database.isOpen()) {
            Cursor results = database.query(tableName, null, buildWhere(wordItem, null), null, null, null, null);
            try {
                present = results.getCount() > 0;
            } finally {
                try {
                    results.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return present;
    }

    public final boolean isItemInFolder(WordItem wordItem, List folderSegments) {
        boolean present = false;
        if (wordItem != null && folderSegments != null) {
            String whereCondition = buildWhere(wordItem, folderSegments);

            Cursor results = database.query(tableName, null, whereCondition, null, null, null, null);
            present = (results != null) ? (results.getCount() > 0) : false;
            DictionaryUtils.closeQuietly(results);
        }
        return present;
    }

    /**
     * Matches the word in every folder. The row's time is rewritten unless a subclass drops it
     * from the values, and no change notification is sent.
     */
    public final boolean updateItem(WordItem wordItem) {
        if (wordItem == null) {
            return false;
        }
        ContentValues values = toValues(wordItem, true);
        int affectedRows = updateRows(values, this.buildWhere(wordItem, null));
        boolean result = affectedRows > 0;
        return result;
    }

    /**
     * notifyChanged runs even when no row was deleted.
     */
    public final boolean removeItemFrom(WordItem wordItem, List folderSegments) {
        boolean removed = false;
        if (wordItem != null && folderSegments != null) {
            String where = buildWhere(wordItem, folderSegments);
            removed = database.delete(tableName, where, null) > 0;
            notifyChanged();
        }
        return removed;
    }

    /**
     * Failures while releasing the lease are printed and swallowed.
     */
    public final void closeConnector() {
        try {
            this.connector.release(this.openToken);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final boolean removeItem(WordItem item) {
        return removeItemFrom(item, rootFolder);
    }


    public final void notifyChanged() {
        this.context.getContentResolver().notifyChange(this.contentUri, null);
    }

    public final boolean hasRows() {
        boolean has = false;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                has = true;
            }
        }
        DictionaryUtils.closeQuietly(cursor);
        return has;
    }

    /**
     * Hook run after inserts; it does nothing here, and subclasses override it, for example to
     * trim old rows.
     */
    protected void afterWrite() {

    }

    /**
     * Deletes folder rows as well as words.
     */
    public final void clearAll() {
        database.delete(tableName, null, null);
        notifyChanged();
    }

    /**
     * Keeps an existing cache, so ids already resolved stay valid until removeFolder or
     * disableCache.
     */
    public final void enableCache() {
        if (folderIdCache == null) {
            folderIdCache = new FolderIdCache();
        }
    }

    public final void disableCache() {
        folderIdCache = null;
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * A lease already held is released before a new database and token are acquired. Returning
     * this allows the open().migrate() chain in migrateIfNeeded.
     */
    public final WordList open() {
        if (database != null) {
            closeConnector();
        }
        Pair p = connector.acquire();
        database = (SQLiteDatabase) p.first;
        openToken = (Integer) p.second;
        return this;
    }

    /**
     * Fields are URL-encoded and joined with " \n ", and null becomes "": ("a b", null) gives "a+b
     * \n ". If encoding fails, the raw first field is returned.
     */
    public static String encodeFields(String... fields) {
        StringBuilder b = new StringBuilder();
        for (String f : fields) {
            if (b.length() > 0) {
                b.append(" \n ");
            }
            if (f == null) {
                f = "";
            }
            try {
                b.append(URLEncoder.encode(f, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return fields[0];
            }
        }
        return b.toString();
    }

    /**
     * Arrays.asList gives a fixed-size list, so removing from it, as trimFolderPath does, throws
     * UnsupportedOperationException.
     */
    public static List decodeFields(String fld) {
        String[] s = fld.split(" \n ");
        for (int i = 0; i < s.length; i++) {
            try {
                s[i] = URLDecoder.decode(s[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Arrays.asList(s);
    }

    /**
     * Each decoded field is prefixed with a space, so fields "a","b" give " a b", with a leading
     * space.
     */
    public static String decodeJoined(String value) {
        String str = "";
        String[] args = value.split(" \n ");
        for (int i = 0; i < args.length; ++i) {
            try {
                str = str + " " + URLDecoder.decode(args[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }



}

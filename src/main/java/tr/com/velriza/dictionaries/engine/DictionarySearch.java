/*
 * Runs dictionary lookups through a native engine that a subclass creates, and turns each result
 * row into an entry object. open creates the engine once and caches the variant count. search
 * enters the requested levels, reads each row's variant texts through readEntry, and builds a
 * DictionaryEntry or a WordEntry whose data and path are fetched by global index. close releases
 * the engine so that a later open builds a new one.
 */
package tr.com.velriza.dictionaries.engine;

import android.util.Pair;

import com.evrivo.core.BlobEncoder;
import com.evrivo.core.Language;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.com.velriza.dictionaries.pons_games.game_settings.GameSettingsParser;

public abstract class DictionarySearch {
    /**
     * Number of text variants per row, read once in open; readEntry reads exactly this many texts
     * for each row.
     */
    private int variantCount;
    protected JNIEngine engine = null;

    /**
     * Maps a row index of the current search result to the engine-wide index used by getData and
     * getPath.
     */
    private int globalIndex(int localIndex) {
        return engine.nativeEngine.getRealGlobalIndex(engine.nativeEngine.getId(), localIndex);
    }

    /**
     * Returns null when no engine is open, when a search type is negative, or when the engine
     * returns nonzero for a level. Otherwise it returns one entry per row, in row order.
     */
    public final List search(final List searchTypes) {
        if (engine == null)
            return null;

        // Entered with -1 first; the requested types are then entered in list order.
        engine.enterLevel(-1);
        final Iterator iterator = searchTypes.iterator();
        while (iterator.hasNext()) {
            final int searchType = (Integer) iterator.next();
            // a negative type or a type the engine rejects aborts the search
            if (searchType < 0 || engine.enterLevel(searchType) != 0) {
                return null;
            }
        }

        int rowCount = engine.getWordCount();
        final List list = new ArrayList<>(rowCount);
        for (int j = 0; j < rowCount; j++) {
            if (engine.isSimpleEntry(j)) {
                final Pair<List<String>, Boolean> pair = readEntry(j);
                // Simple rows keep only the first variant text as their name, which is empty if
                // the row has none.
                list.add(new DictionaryEntry(pair.first.size() > 0 ? pair.first.get(0) : "",
                        pair.second, globalIndex(j),
                        BlobEncoder.encode(engine.getData(globalIndex(j))),
                        GameSettingsParser.parse(engine.getPath(globalIndex(j)))));
            } else {
                // Non-simple rows split their texts: the first is the name, the second the
                // pronunciation and the third the example, each empty when missing. Whatever
                // remains becomes the list of further variants. For example, texts n, p, e, v1
                // give a WordEntry whose list is v1.
                final Pair<List<String>, Boolean> pair = readEntry(j);
                String name;
                String pronunciation;
                String example;
                if (pair.first.size() > 0) {
                    name = pair.first.get(0);
                    pair.first.remove(0);
                } else {
                    name = "";
                }
                if (pair.first.size() > 0) {
                    pronunciation = pair.first.get(0);
                    pair.first.remove(0);
                } else {
                    pronunciation = "";
                }
                if (pair.first.size() > 0) {
                    example = pair.first.get(0);
                    pair.first.remove(0);
                } else {
                    example = "";
                }
                list.add(new WordEntry(name, ((Boolean)pair.second).booleanValue(),
                        pair.first, pronunciation, example, globalIndex(j),
                        bytesToDigits(engine.getData(globalIndex(j))),
                        GameSettingsParser.parse(engine.getPath(globalIndex(j)))));
            }
        }
        return list;
    }

    public final List getVariants(final DictionaryEntry entry) {
        return engine.getPath(entry.getGlobalIndex());
    }

    /**
     * Appends each byte's signed decimal form with no separator, so bytes 1, 23, -5 become
     * "123-5".
     */
    private static String bytesToDigits(final byte[] bytes) {
        final StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            final String string = Byte.toString(b);
            stringBuilder.append(string);
        }
        return stringBuilder.toString();
    }

    public final void close() {
        if (engine != null) {
            engine.close();
            engine = null;
        }
    }

    /**
     * Returns true at once when an engine is already open, even for another language pair. Returns
     * false only when createEngine returns null.
     */
    public final boolean open(final Language fromLanguage, final Language toLanguage) {
        if (engine == null) {
            engine = createEngine(fromLanguage, toLanguage);
            if (engine != null) {
                // List 0 is selected before the variant count is read from the native engine.
                engine.selectList(0);
                variantCount = engine.nativeEngine.getRealNumberOfVariants(engine.nativeEngine.getId());
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads variantCount texts for the row, turns null into empty strings and drops trailing empty
     * ones. It then removes the last remaining text and reports whether it equals "locked",
     * ignoring case. For example, texts cat, "", Locked, "" trim to cat, "", Locked and give the
     * list cat, "" with flag true. A row of only empty texts gives an empty list and false.
     */
    private Pair<List<String>, Boolean> readEntry(final int row) {
        final int variantCount = this.variantCount;
        final ArrayList list = new ArrayList(variantCount);
        for (int i = 0; i < variantCount; ++i) {
            String variant;
            if ((variant = this.engine.getWordText(row, i)) == null) {
                variant = "";
            }
            list.add(variant);
        }
        while (!list.isEmpty() && ((String)list.get(list.size() - 1)).length() == 0) {
            list.remove(list.size() - 1);
        }
        boolean equalsIgnoreCase = false;
        final int size = list.size();
        if (size > 0) {
            final String s2 = (String)list.get(size - 1);
            list.remove(size - 1);
            equalsIgnoreCase = s2.equalsIgnoreCase("locked");
        }
        return new Pair(list, equalsIgnoreCase);
    }

    /**
     * Called only by open while no engine is held; returning null makes open fail.
     */
    protected abstract JNIEngine createEngine(Language fromLanguage, Language toLanguage);

    public final byte[] getEntryData(final DictionaryEntry entry) {
        return engine.getData(entry.getGlobalIndex());
    }

    public final JNIEngine getEngine() {
        return engine;
    }
}

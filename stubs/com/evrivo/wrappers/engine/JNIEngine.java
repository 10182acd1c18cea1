// Stand-in for the native dictionary engine: one opened dictionary base, in plain Java over the
// project's own base format (see SdcBase). It keeps the engine's state: current list, current
// level path, current word and the custom lists that searches create.
package com.evrivo.wrappers.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.core.SearchCallback;
import com.evrivo.jni.engine.EngineUtils;
import com.evrivo.morphology.jni.Native;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.block.ArticleBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class JNIEngine {

    public enum eWordListType {
        DICTIONARY, IN_APP, DICTIONARY_FOR_SEARCH, CATALOG, ADDITIONAL_INFO, FULL_SEARCH_TEXT,
        FULL_TEXT_AUXILIARY, MORPHOLOGY_ARTICLES, ARTICLES_HIDE_INFO, FLASH_CARDS_FRONT,
        FLASH_CARDS_BACK, POPUP_ARTICLES, INTERACTIVE_INFO, REGULAR_SEARCH, CUSTOM,
        AUXILIARY_SEARCH, MORPHOLOGY_BASE_FORM, MORPHOLOGY_INFLECTION_FORM
    }

    /** Languages whose words are marked as language specific. */
    public static final Set<Language> markedLanguages = new HashSet<Language>(
            Arrays.asList(Language.Chinese, Language.Japanese, Language.Korean));

    /** Scripts that write the same language. */
    public static final List<List<Alphabet>> equivalentAlphabetGroups = Arrays.asList(
            Arrays.asList(Alphabet.EAlphabet_Chin_Hierogliph, Alphabet.EAlphabet_Chin_Pinyin),
            Arrays.asList(Alphabet.EAlphabet_Japa_Kana, Alphabet.EAlphabet_Japa_Kanji, Alphabet.EAlphabet_Japa_Romanji),
            Arrays.asList(Alphabet.EAlphabet_Kore_Hangul, Alphabet.EAlphabet_Kore_Pinyin));

    static final int FLAG_HIDDEN = 1;
    static final int FLAG_SEPARATOR = 2;

    private static final Pattern DELIMITERS = Pattern.compile("[\\s\\p{Punct}\u00a0\u2013\u2014\u00b7]+");
    private static final int FIELD_HEADWORD = 0;

    /** Engine calls that take the handle first. */
    public final NativeEngine nativeEngine = new NativeEngine();
    /** Receives search progress. */
    public final Callbacks callbacks = new Callbacks();
    /** Set by the caller, not read by the engine. */
    public String dictionaryName;

    private SdcBase base;
    private int[][][] children;
    /**
     * The lists searches made, shared by all engines open on the same base (file and offset):
     * the app searches in one engine and shows or translates the result list in another.
     */
    private static final Map<String, ArrayList<CustomList>> sharedLists = new HashMap<String, ArrayList<CustomList>>();
    private ArrayList<CustomList> customLists = new ArrayList<CustomList>();
    private int currentList = -1;
    private final LinkedList<Integer> path = new LinkedList<Integer>();
    private int[] level;
    private int currentGlobal = -1;
    private int currentLevelIndex = -1;
    private int searchIndex = -1;
    private int localization;
    private EngineCallback callback;
    private int outputMode = 1;
    private EngineController controller;
    private byte[] soundBuffer;

    public static final class Callbacks {
        public SearchCallback searchCallback;
    }

    /**
     * A list made by a search: rows of {list, global index, depth, expanded}. Regular searches
     * make a REGULAR_SEARCH list that the next regular search replaces; the other searches add
     * CUSTOM lists that stay until removeCustomList.
     */
    static final class CustomList {
        final int template;
        final eWordListType type;
        final ArrayList<int[]> rows = new ArrayList<int[]>();
        /** Removed lists stay as empty lists while a later list keeps its index. */
        boolean removed;

        CustomList(int template, eWordListType type) {
            this.template = template;
            this.type = type;
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * Opens the base at offset of the file; offset and length 0 open the whole file, length 0
     * reads to the end of the base.
     */
    public void open(String path, long offset, long length) throws IOException {
        SdcBase opened = SdcBase.read(path, offset, length);
        base = opened;
        children = new int[base.lists.size()][][];
        for (int l = 0; l < base.lists.size(); l++) {
            SdcBase.Entry[] entries = base.lists.get(l).entries;
            int[][] kids = new int[entries.length + 1][];
            int[] fill = new int[entries.length + 1];
            kids[0] = new int[entries.length];
            for (int e = 0; e < entries.length; e++) {
                kids[e + 1] = new int[entries[e].childCount];
            }
            for (int e = 0; e < entries.length; e++) {
                int p = entries[e].parent + 1;
                kids[p][fill[p]++] = e;
            }
            kids[0] = Arrays.copyOf(kids[0], fill[0]);
            children[l] = kids;
        }
        synchronized (sharedLists) {
            customLists = sharedLists.get(path + "@" + offset);
            if (customLists == null) {
                customLists = new ArrayList<CustomList>();
                sharedLists.put(path + "@" + offset, customLists);
            }
        }
        customLists.clear();
        selectList(0);
    }

    public boolean isOpen() {
        return base != null;
    }

    public void close() {
        base = null;
        children = null;
        customLists = new ArrayList<CustomList>();
        currentList = -1;
        path.clear();
        level = null;
    }

    public String getBaseName() {
        return base.baseName;
    }

    public String getDatabaseId() {
        return base.databaseId;
    }

    public int getDatabaseVersion() {
        return base.databaseVersion;
    }

    public EngineSettings getSettings() {
        return new EngineSettings(base.localizations, base.settings);
    }

    public int getDictionaryCount() {
        return base.dictionaries.length;
    }

    public com.evrivo.errors.DictionaryInfo getDictionaryInfo(int index) {
        String[] d = base.dictionaries[index];
        return new com.evrivo.errors.DictionaryInfo(SdcBase.code(d[0]), SdcBase.code(d[1]), d[2]);
    }

    /** Source language of the current list (of the first dictionary when none is selected). */
    public int getSourceLanguage() {
        SdcBase.ListData list = template(currentList);
        return SdcBase.code(list != null ? list.from : base.dictionaries[0][0]);
    }

    public int getTargetLanguage() {
        SdcBase.ListData list = template(currentList);
        return SdcBase.code(list != null ? list.to : base.dictionaries[0][1]);
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    /** 0 sends an article as its plain text in one text block; any other mode sends its blocks. */
    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setController(EngineController controller) {
        this.controller = controller;
    }

    public EngineController getController() {
        return controller;
    }

    /** Goes back up to the given depth of the current list; -1 is the root level. */
    public void setLevel(int depth) {
        while (path.size() > depth + 1 && !path.isEmpty()) {
            path.removeLast();
        }
        level = null;
    }

    // ---------------------------------------------------------------- lists

    public int getListCount() {
        return base.lists.size() + customLists.size();
    }

    public WordList getWordList(int index) {
        if (index < 0 || index >= getListCount()) {
            return null;
        }
        if (index < base.lists.size()) {
            return new WordList(index, base.lists.get(index), eWordListType.valueOf(base.lists.get(index).type));
        }
        CustomList custom = customLists.get(index - base.lists.size());
        return new WordList(index, base.lists.get(custom.template), custom.type);
    }

    /** Selects a list at its root level; -1 selects none. */
    public void selectList(int index) {
        currentList = index >= 0 && index < getListCount() ? index : -1;
        path.clear();
        level = null;
        resetState();
    }

    public int getCurrentListIndex() {
        return currentList;
    }

    /** Column of the current list that holds the given field type, or -1. */
    public int findListIndexByType(int fieldType) {
        SdcBase.ListData list = template(currentList);
        return list == null ? -1 : list.columnOf(fieldType);
    }

    public Alphabet getAlphabet(int listIndex) {
        SdcBase.ListData list = template(listIndex);
        return Alphabet.fromValue(list == null ? 0 : list.alphabet);
    }

    // ---------------------------------------------------------------- entries of the current level

    public int getWordCount() {
        if (currentList < 0) {
            return 0;
        }
        CustomList custom = custom(currentList);
        return custom != null ? custom.rows.size() : level().length;
    }

    /** Text of a column; the entry becomes the current word and the current match. */
    public String getWordText(int index, int column) {
        int[] real = resolve(index);
        if (real == null) {
            return null;
        }
        currentGlobal = real[1];
        currentLevelIndex = index;
        searchIndex = index;
        SdcBase.ListData list = template(currentList);
        if (column < 0 || column >= list.fieldTypes.length) {
            return null;
        }
        return text(real[0], real[1], list.fieldTypes[column]);
    }

    /** Global index of the current word. */
    public int getCurrentLocalization() {
        return currentGlobal;
    }

    /** Global index of the first entry of the current level, or -1 when it is empty. */
    public int getFirstGlobalIndex() {
        int[] real = resolve(0);
        return real == null ? -1 : real[1];
    }

    /** Index of the current word in its level. */
    public int getCurrentWordIndex() {
        return currentLevelIndex;
    }

    /** The current match: the word last read by index, or the exact hit of the last nearest-word search (-1 when it missed). */
    public int getCurrentSearchIndex() {
        return searchIndex;
    }

    public int getCurrentWordStyle() {
        SdcBase.Entry entry = currentEntry();
        return entry == null ? 0 : entry.flags >>> 16;
    }

    /** Picture of the current word, or -1. */
    public int getResourceIndex() {
        SdcBase.Entry entry = currentEntry();
        return entry == null ? -1 : entry.picture;
    }

    /** Picture of the entry at index of the current level, or -1. */
    public int getResourceIndex(int index) {
        SdcBase.Entry entry = entry(index);
        return entry == null ? -1 : entry.picture;
    }

    /** Whether the entry at index of the current level is a node (a list of other entries). */
    public boolean isListSelected(int index) {
        return isSimpleEntry(index);
    }

    public int getWordFlags(int index) {
        SdcBase.Entry entry = entry(index);
        return entry == null ? 0 : entry.flags & 0xffff;
    }

    /**
     * The entry's identity for the history: list, global index and headword. For a base list
     * the index is global, for a custom list it is the row.
     */
    public byte[] getBinaryObject(int index) {
        int[] real = custom(currentList) != null ? resolve(index) : new int[]{currentList, index};
        if (real == null || real[0] < 0 || real[1] < 0 || real[1] >= base.lists.get(real[0]).entries.length) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(0x45564831);
            out.writeInt(real[0]);
            out.writeInt(real[1]);
            out.writeUTF(String.valueOf(text(real[0], real[1], FIELD_HEADWORD)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Bytes of a picture (PNG or SVG markup) or a table (HTML); quality is not used, pictures have one size. */
    public byte[] getWordData(int pictureIndex, int quality) {
        return pictureIndex >= 0 && pictureIndex < base.pictures.length ? base.pictures[pictureIndex] : null;
    }

    /** Number of links of an entry of the current level. */
    public int getLinkCount(int index) {
        int[] real = resolve(index);
        return real == null ? 0 : base.lists.get(real[0]).entries[real[1]].links.length / 2;
    }

    public WordListPosition getLink(int index, int link) {
        int[] real = resolve(index);
        int[] links = base.lists.get(real[0]).entries[real[1]].links;
        return new WordListPosition(links[link * 2], links[link * 2 + 1]);
    }

    /**
     * Plays sound soundIndex of the base through the controller's handler; (1, 1) plays the
     * buffer given to setSpeexBuffer when it holds a 16-bit mono WAVE file (this engine decodes
     * no speex). Returns 0 when a sound was sent.
     */
    public int playSound(int soundIndex, int fromBuffer) {
        byte[] pcm;
        int rate;
        if (fromBuffer == 1) {
            if (soundBuffer == null || soundBuffer.length < 44 || soundBuffer[0] != 'R' || soundBuffer[8] != 'W'
                    || soundBuffer[22] != 1 || soundBuffer[34] != 16) {
                return -1;
            }
            rate = le32(soundBuffer, 24);
            pcm = Arrays.copyOfRange(soundBuffer, 44, soundBuffer.length);
        } else {
            if (soundIndex < 0 || soundIndex >= base.sounds.length) {
                return -1;
            }
            pcm = base.sounds[soundIndex];
            rate = base.soundRates[soundIndex];
        }
        return sendSound(controller, pcm, rate) ? 0 : -1;
    }

    /**
     * Speaks a word: plays the sound of the first entry of the base written so (in any of its
     * columns) through the controller's handler, as playSound does. This engine has no
     * speech synthesis, so a word without such an entry plays nothing (-1).
     */
    public int playText(String text) {
        if (base == null || text == null) {
            return -1;
        }
        for (SdcBase.ListData list : base.lists) {
            for (SdcBase.Entry entry : list.entries) {
                if (entry.sound >= 0 && entry.texts != null && Arrays.asList(entry.texts).contains(text)) {
                    return playSound(entry.sound, 0);
                }
            }
        }
        return -1;
    }

    /**
     * Hands 16-bit mono PCM to the controller's handler as message 11 ("data", "freq"); false
     * without a controller.
     */
    public static boolean sendSound(EngineController controller, byte[] pcm, int rate) {
        if (controller == null || controller.getHandler() == null) {
            return false;
        }
        Handler handler = controller.getHandler();
        Message message = handler.obtainMessage(11);
        Bundle data = new Bundle();
        data.putByteArray("data", pcm);
        data.putInt("freq", rate);
        message.setData(data);
        handler.sendMessage(message);
        return true;
    }

    private static int le32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    // ---------------------------------------------------------------- hierarchy

    /** Enters the child at index of the current level; -1 returns to the root. 0 on success. */
    public int enterLevel(int index) {
        if (index == -1) {
            path.clear();
            level = null;
            return 0;
        }
        if (currentList < 0 || custom(currentList) != null) {
            return -1;
        }
        int[] current = level();
        if (index < 0 || index >= current.length || children[currentList][current[index] + 1].length == 0) {
            return -1;
        }
        path.add(index);
        level = null;
        return 0;
    }

    /** Whether the entry at index of the current level is a node that holds other entries. */
    public boolean isSimpleEntry(int index) {
        if (currentList < 0 || custom(currentList) != null) {
            return false;
        }
        int[] current = level();
        return index >= 0 && index < current.length && children[currentList][current[index] + 1].length > 0;
    }

    /** Bytes of the picture of an entry of the current list (by global index); empty without one. */
    public byte[] getData(int globalIndex) {
        SdcBase.ListData list = template(currentList);
        if (list == null || globalIndex < 0 || globalIndex >= list.entries.length) {
            return new byte[0];
        }
        byte[] picture = getWordData(list.entries[globalIndex].picture, 0);
        return picture == null ? new byte[0] : picture;
    }

    /** Level indices from the root to the entry; the last is its index in its own level. */
    public LinkedList<Integer> getPath(int globalIndex) {
        return pathOf(currentList, globalIndex);
    }

    // ---------------------------------------------------------------- search in the current level

    /** Nearest entry (exact when exact is set, else -1 when nothing matches). */
    public int findWord(String text, boolean exact) {
        int nearest = nearest(text);
        if (exact) {
            return searchIndex;
        }
        return nearest;
    }

    public int findWord(String text) {
        return findWord(text, false);
    }

    /** The closest headword by spelling, or -1 in an empty level. */
    public int findSimilarWord(String text) {
        String key = norm(text);
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getWordCount(); i++) {
            int d = distance(key, norm(headword(i)), false);
            if (d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Entry whose headword equals the text by the engine's collation, or -1. */
    public int findWordIndex(String text) {
        for (int i = 0; i < getWordCount(); i++) {
            if (compare(headword(i), text) == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Entry whose headword equals the text exactly, or -1. */
    public int searchWord(String text) {
        for (int i = 0; i < getWordCount(); i++) {
            if (compareExact(headword(i), text) == 0) {
                return i;
            }
        }
        return -1;
    }

    /** First entry whose fields of the given types match the values; null values match all. */
    public int findWordByFields(int[] fieldTypes, String[] values, boolean exact) {
        if (currentList < 0) {
            return -1;
        }
        for (int i = 0; i < getWordCount(); i++) {
            int[] real = resolve(i);
            boolean match = true;
            for (int f = 0; f < fieldTypes.length && match; f++) {
                if (values[f] == null) {
                    continue;
                }
                String text = text(real[0], real[1], fieldTypes[f]);
                match = text != null && (exact ? compareExact(text, values[f]) : compare(text, values[f])) == 0;
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    /** The engine's collation: case, accents and "ß" are folded. */
    public int compare(String left, String right) {
        return Integer.signum(norm(left).compareTo(norm(right)));
    }

    /** The collation, with ties broken by the exact text. */
    public int compareExact(String left, String right) {
        int c = compare(left, right);
        return c != 0 ? c : Integer.signum(String.valueOf(left).compareTo(String.valueOf(right)));
    }

    public void endSearch() {
        searchIndex = -1;
    }

    /** Drops the current match; the current word stays, as its stylized variant is read after this. */
    public void resetState() {
        searchIndex = -1;
    }

    // ---------------------------------------------------------------- helpers

    private SdcBase.ListData template(int listIndex) {
        if (base == null || listIndex < 0 || listIndex >= getListCount()) {
            return null;
        }
        if (listIndex < base.lists.size()) {
            return base.lists.get(listIndex);
        }
        return base.lists.get(custom(listIndex).template);
    }

    CustomList custom(int listIndex) {
        int at = base == null ? -1 : listIndex - base.lists.size();
        return at >= 0 && at < customLists.size() ? customLists.get(at) : null;
    }

    private int[] level() {
        if (level == null) {
            int parent = -1;
            for (int index : path) {
                parent = children[currentList][parent + 1][index];
            }
            level = children[currentList][parent + 1];
        }
        return level;
    }

    /** {list, global index} of the entry at index of the current level, or null. */
    int[] resolve(int index) {
        if (currentList < 0 || index < 0) {
            return null;
        }
        CustomList custom = custom(currentList);
        if (custom != null) {
            return index < custom.rows.size() ? custom.rows.get(index) : null;
        }
        int[] current = level();
        return index < current.length ? new int[]{currentList, current[index]} : null;
    }

    /**
     * The list and entry an entry of the current level stands for: a row of an additional list
     * that points at one entry of another list (a word of the day) stands for that entry.
     */
    int[] real(int index) {
        int[] real = resolve(index);
        if (real != null && custom(currentList) == null && "ADDITIONAL_INFO".equals(base.lists.get(real[0]).type)) {
            int[] links = base.lists.get(real[0]).entries[real[1]].links;
            if (links.length == 2) {
                return links;
            }
        }
        return real;
    }

    private SdcBase.Entry entry(int index) {
        int[] real = resolve(index);
        return real == null ? null : base.lists.get(real[0]).entries[real[1]];
    }

    private SdcBase.Entry currentEntry() {
        if (currentGlobal < 0 || currentList < 0) {
            return null;
        }
        int[] real = custom(currentList) != null ? resolve(currentLevelIndex) : new int[]{currentList, currentGlobal};
        return real == null ? null : base.lists.get(real[0]).entries[real[1]];
    }

    String text(int listIndex, int global, int fieldType) {
        SdcBase.ListData list = base.lists.get(listIndex);
        int column = list.columnOf(fieldType);
        if (column < 0) {
            if (fieldType != FIELD_HEADWORD) {
                return null;
            }
            column = 0;
        }
        return list.entries[global].texts[column];
    }

    String headword(int index) {
        int[] real = resolve(index);
        return real == null ? null : text(real[0], real[1], FIELD_HEADWORD);
    }

    /** Nearest entry of the current level; sets the search index to it on an exact match. */
    int nearest(String text) {
        searchIndex = -1;
        int count = getWordCount();
        if (count == 0 || text == null) {
            return -1;
        }
        String key = norm(text);
        int found;
        SdcBase.ListData list = template(currentList);
        if (list.sorted && custom(currentList) == null) {
            int low = 0;
            int high = count;
            while (low < high) {
                int mid = (low + high) >>> 1;
                if (norm(headword(mid)).compareTo(key) < 0) {
                    low = mid + 1;
                } else {
                    high = mid;
                }
            }
            found = Math.min(low, count - 1);
        } else {
            found = 0;
            for (int i = 0; i < count; i++) {
                if (norm(headword(i)).startsWith(key)) {
                    found = i;
                    break;
                }
            }
        }
        if (norm(headword(found)).equals(key)) {
            searchIndex = found;
        }
        int[] real = resolve(found);
        currentGlobal = real[1];
        currentLevelIndex = found;
        return found;
    }

    LinkedList<Integer> pathOf(int listIndex, int global) {
        LinkedList<Integer> result = new LinkedList<Integer>();
        if (listIndex < 0 || listIndex >= base.lists.size() || global < 0
                || global >= base.lists.get(listIndex).entries.length) {
            return result;
        }
        SdcBase.Entry[] entries = base.lists.get(listIndex).entries;
        int node = global;
        while (node >= 0) {
            int parent = entries[node].parent;
            int[] siblings = children[listIndex][parent + 1];
            for (int i = 0; i < siblings.length; i++) {
                if (siblings[i] == node) {
                    result.addFirst(i);
                    break;
                }
            }
            node = parent;
        }
        return result;
    }

    static String norm(String text) {
        if (text == null) {
            return "";
        }
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return folded.toLowerCase(Locale.ROOT).replace("\u00df", "ss").trim();
    }

    /** Edit distance; with transpose, swapping two neighbours counts as one edit. */
    static int distance(String a, String b, boolean transpose) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= b.length(); j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (transpose && i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    static LinkedList<String> tokens(String text) {
        LinkedList<String> result = new LinkedList<String>();
        for (String token : DELIMITERS.split(text == null ? "" : text)) {
            if (token.length() > 0) {
                result.add(token);
            }
        }
        return result;
    }

    /**
     * Adds a search result and makes it the current list, then tells the search listener that
     * the search is done.
     */
    private int addCustomList(CustomList list) {
        int at = -1;
        for (int i = 0; i < customLists.size() && at < 0; i++) {
            if (list.type == eWordListType.REGULAR_SEARCH && customLists.get(i).type == list.type && !customLists.get(i).removed) {
                at = i;
            }
        }
        for (int i = 0; i < customLists.size() && at < 0; i++) {
            if (customLists.get(i).removed) {
                at = i;
            }
        }
        if (at >= 0) {
            customLists.set(at, list);
        } else {
            customLists.add(list);
            at = customLists.size() - 1;
        }
        int index = base.lists.size() + at;
        selectList(index);
        progress(-2);
        return index;
    }

    private boolean progress(int event) {
        SearchCallback listener = callbacks.searchCallback;
        return listener == null || listener.accept(event);
    }

    /** Rows of all entries of a base list (every level) whose headword the test accepts. */
    private interface Test {
        int rank(String key);
    }

    private int searchList(int listIndex, final Test test, int max, eWordListType type) {
        if (listIndex < 0 || listIndex >= base.lists.size()) {
            return -1;
        }
        SdcBase.ListData list = base.lists.get(listIndex);
        final ArrayList<int[]> ranked = new ArrayList<int[]>();
        for (int e = 0; e < list.entries.length; e++) {
            if ((list.entries[e].flags & (FLAG_HIDDEN | FLAG_SEPARATOR)) != 0) {
                continue;
            }
            int rank = test.rank(norm(text(listIndex, e, FIELD_HEADWORD)));
            if (rank >= 0) {
                ranked.add(new int[]{e, rank});
            }
            if (e % 64 == 63 && !progress(-1)) {
                break;
            }
        }
        Collections.sort(ranked, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[1] != b[1] ? a[1] - b[1] : a[0] - b[0];
            }
        });
        CustomList result = new CustomList(listIndex, type);
        for (int i = 0; i < ranked.size() && i < max; i++) {
            result.rows.add(new int[]{listIndex, ranked.get(i)[0], 0, 0});
        }
        return addCustomList(result);
    }

    private int baseListOfCurrent() {
        CustomList custom = custom(currentList);
        return custom != null ? custom.template : currentList;
    }

    /**
     * Word forms (form, Short kind) of the inflection lists of a language (0 = any): kind 0 is
     * a base form of the text, kind 1 another form of that base.
     */
    public static Object[] wordForms(SdcBase base, String text, int language) {
        LinkedHashSet<String> bases = new LinkedHashSet<String>();
        LinkedHashSet<String> forms = new LinkedHashSet<String>();
        String key = norm(text);
        for (int pass = 0; pass < 2; pass++) {
            for (SdcBase.ListData list : base.lists) {
                if (!"MORPHOLOGY_INFLECTION_FORM".equals(list.type)
                        || (language != 0 && SdcBase.code(list.from) != language)) {
                    continue;
                }
                int formColumn = Math.max(0, list.columnOf(0));
                int baseColumn = list.columnOf(1);
                for (SdcBase.Entry entry : list.entries) {
                    String form = entry.texts[formColumn];
                    String baseForm = baseColumn < 0 ? form : entry.texts[baseColumn];
                    if (pass == 0 && (norm(form).equals(key) || norm(baseForm).equals(key))) {
                        bases.add(baseForm);
                    } else if (pass == 1 && bases.contains(baseForm)) {
                        forms.add(form);
                    }
                }
            }
        }
        if (bases.isEmpty()) {
            return null;
        }
        forms.removeAll(bases);
        Object[] result = new Object[(bases.size() + forms.size()) * 2];
        int i = 0;
        for (String form : bases) {
            result[i++] = form;
            result[i++] = Short.valueOf((short) 0);
        }
        for (String form : forms) {
            result[i++] = form;
            result[i++] = Short.valueOf((short) 1);
        }
        return result;
    }

    /**
     * Calls the engine functions that take the handle of an opened base first.
     */
    public final class NativeEngine {
        public int getId() {
            return 0;
        }

        /** Number of text columns of the rows of the current list. */
        public int getRealNumberOfVariants(int id) {
            SdcBase.ListData list = template(currentList);
            return list == null ? 0 : list.fieldTypes.length;
        }

        public int getDictionaryID(int id) {
            return SdcBase.code(base.dictId);
        }

        public int getBrand(int id) {
            return base.brand;
        }

        public int getRealListIndex(int id, int index) {
            int[] real = real(index);
            return real == null ? -1 : real[0];
        }

        public int getRealGlobalIndex(int id, int index) {
            int[] real = real(index);
            return real == null ? -1 : real[1];
        }

        public int[] getRealIndexes(int id, int listIndex, int index) {
            CustomList custom = custom(listIndex);
            if (custom != null) {
                int[] row = custom.rows.get(index);
                return new int[]{row[0], row[1]};
            }
            return new int[]{listIndex, index};
        }

        /** "from-to" codes of a list whose entries are in both languages, else null. */
        public String getMixedLanguages(int id, int listIndex) {
            SdcBase.ListData list = template(listIndex);
            return list == null || list.columnOf(6) < 0 ? null : list.from + "-" + list.to;
        }

        public boolean isMixedList(int id, int listIndex) {
            SdcBase.ListData list = template(listIndex);
            return list != null && list.columnOf(6) >= 0;
        }

        public boolean isListSorted(int id, int listIndex) {
            SdcBase.ListData list = template(listIndex);
            return list != null && list.sorted && custom(listIndex) == null;
        }

        public boolean isSeparator(int id, int index) {
            SdcBase.Entry entry = entry(index);
            return entry != null && (entry.flags & FLAG_SEPARATOR) != 0;
        }

        public Object[] getWordFormsInternalMorpho(int id, String text, int language) {
            return wordForms(base, text, language);
        }

        public Object[] getWordFormsExternalMorpho(int id, String text, Native morphology) {
            return morphology == null ? null : morphology.wordForms(text);
        }

        /** Headwords of the ancestors of an entry of the current list, joined by separator. */
        public String getPathByGlobalIndex(int id, int globalIndex, String separator, int depth) {
            int listIndex = baseListOfCurrent();
            if (listIndex < 0 || globalIndex < 0 || globalIndex >= base.lists.get(listIndex).entries.length) {
                return null;
            }
            LinkedList<String> names = new LinkedList<String>();
            int node = base.lists.get(listIndex).entries[globalIndex].parent;
            while (node >= 0) {
                names.addFirst(text(listIndex, node, FIELD_HEADWORD));
                node = base.lists.get(listIndex).entries[node].parent;
            }
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                if (text.length() > 0) {
                    text.append(separator);
                }
                text.append(name);
            }
            return text.toString();
        }

        public LinkedList<Integer> getPathsByGlobalIndexAndList(int id, int listIndex, int globalIndex) {
            return pathOf(listIndex, globalIndex);
        }

        public LinkedList<Integer> getCurrentPath(int id) {
            return new LinkedList<Integer>(path);
        }

        public byte[] getWordPicture(int id, int pictureIndex, int maxSize) {
            return getWordData(pictureIndex, maxSize);
        }

        /** Text of a field column of an entry given by global index in any base list. */
        public String getWordByIndexByListIndex(int id, int listIndex, int wordIndex, int column) {
            SdcBase.ListData list = template(listIndex);
            CustomList custom = custom(listIndex);
            if (list == null || column < 0 || column >= list.fieldTypes.length) {
                return null;
            }
            int[] real = custom != null ? custom.rows.get(wordIndex) : new int[]{listIndex, wordIndex};
            return text(real[0], real[1], list.fieldTypes[column]);
        }

        /** (text, style) of a column of the current word. */
        public Object[] getCurrentWordStylizedVariant(int id, int column) {
            if (currentLevelIndex < 0) {
                return null;
            }
            int style = getCurrentWordStyle();
            String text = getWordText(currentLevelIndex, column);
            return text == null ? null : new Object[]{text, Integer.valueOf(style)};
        }

        public int getWordByText(int id, String text) {
            return nearest(text);
        }

        /** Nearest entry; with the flag set only an exact match counts. */
        public int getWordByTextExtended(int id, String text, boolean exactOnly, int mode) {
            int found = nearest(text);
            return exactOnly ? searchIndex : found;
        }

        /** Nearest entry of the root level of a list; the current list stays as it is. */
        public int getScrollIndex(int id, int listIndex, String text) {
            int savedList = currentList;
            LinkedList<Integer> savedPath = new LinkedList<Integer>(path);
            selectList(listIndex);
            int found = nearest(text);
            currentList = savedList;
            path.clear();
            path.addAll(savedPath);
            level = null;
            return found;
        }

        /** Global index of the entry a history blob names, or -1 when it is gone. */
        public int checkHistoryElementRaw(int id, byte[] blob) {
            if (blob == null || blob.length < 14) {
                return -1;
            }
            try {
                java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(blob));
                if (in.readInt() != 0x45564831) {
                    return -1;
                }
                int listIndex = in.readInt();
                int global = in.readInt();
                String word = in.readUTF();
                if (listIndex < 0 || listIndex >= base.lists.size()) {
                    return -1;
                }
                SdcBase.Entry[] entries = base.lists.get(listIndex).entries;
                if (global >= 0 && global < entries.length && word.equals(text(listIndex, global, FIELD_HEADWORD))) {
                    return global;
                }
                for (int e = 0; e < entries.length; e++) {
                    if (word.equals(text(listIndex, e, FIELD_HEADWORD))) {
                        return e;
                    }
                }
                return -1;
            } catch (IOException e) {
                return -1;
            }
        }

        /** Root-level index of the entry a link names (the entry's global index), or -1. */
        public int getIdByLink(int id, int listIndex, int linkId, int unused) {
            LinkedList<Integer> entryPath = pathOf(listIndex, linkId);
            return entryPath.size() == 1 ? entryPath.getFirst() : -1;
        }

        /** Wildcard search ("*" any run, "?" one letter) over all entries of a list. */
        public int prepareQueryAndDoWildCardSearch(int id, int listIndex, String query, int max, boolean unused, Object none) {
            StringBuilder regex = new StringBuilder();
            for (char c : norm(query).toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            final Pattern pattern = Pattern.compile(regex.toString());
            return searchList(listIndex, new Test() {
                @Override
                public int rank(String key) {
                    return pattern.matcher(key).matches() ? 0 : -1;
                }
            }, max, eWordListType.REGULAR_SEARCH);
        }

        /** Headwords of the current list within two edits (one for short words), closest first. */
        public int doFuzzySearch(int id, String text, int max, int unused) {
            final String query = norm(text);
            final int limit = query.length() <= 3 ? 1 : 2;
            return searchList(baseListOfCurrent(), new Test() {
                @Override
                public int rank(String key) {
                    int d = distance(query, key, false);
                    return d <= limit ? d : -1;
                }
            }, max, eWordListType.REGULAR_SEARCH);
        }

        /** Headwords with the same letters as the text. */
        public int doAnagramSearch(int id, String text) {
            final String letters = sortedLetters(norm(text));
            return searchList(baseListOfCurrent(), new Test() {
                @Override
                public int rank(String key) {
                    return sortedLetters(key).equals(letters) ? 0 : -1;
                }
            }, Integer.MAX_VALUE, eWordListType.REGULAR_SEARCH);
        }

        /** Spelling suggestions: other headwords one edit (or swap) away, two for long words. */
        public int doSpellingSearch(int id, String text) {
            final String query = norm(text);
            final int limit = query.length() > 6 ? 2 : 1;
            return searchList(baseListOfCurrent(), new Test() {
                @Override
                public int rank(String key) {
                    int d = distance(query, key, true);
                    return d > 0 && d <= limit ? d : -1;
                }
            }, Integer.MAX_VALUE, eWordListType.REGULAR_SEARCH);
        }

        /**
         * Full-text search: each word of the query (a trailing "*" matches a prefix) is looked up
         * in the full-text lists of the current language; the entries all words link to make the
         * new list, which becomes the current list. 0 when the search ran, -1 when it could not.
         */
        public int doFullTextSearch(int id, String query, int max) {
            int current = baseListOfCurrent();
            ArrayList<Integer> ftsLists = new ArrayList<Integer>();
            for (int pass = 0; pass < 2 && ftsLists.isEmpty(); pass++) {
                for (int l = 0; l < base.lists.size(); l++) {
                    SdcBase.ListData list = base.lists.get(l);
                    if ("FULL_SEARCH_TEXT".equals(list.type) && (pass == 1 || l == current
                            || (current >= 0 && list.from.equals(base.lists.get(current).from)))) {
                        ftsLists.add(l);
                    }
                }
            }
            LinkedList<String> words = new LinkedList<String>();
            for (String word : tokens(query == null ? null : query.replace("*", "\u0001"))) {
                words.add(word.replace('\u0001', '*'));
            }
            if (ftsLists.isEmpty() || words.isEmpty()) {
                return -1;
            }
            LinkedHashSet<Long> hits = null;
            for (String word : words) {
                boolean prefix = word.endsWith("*");
                String key = norm(prefix ? word.substring(0, word.length() - 1) : word);
                HashSet<String> keys = new HashSet<String>();
                keys.add(key);
                Object[] forms = wordForms(base, key, 0);
                for (int f = 0; forms != null && f < forms.length; f += 2) {
                    keys.add(norm((String) forms[f]));
                }
                LinkedHashSet<Long> found = new LinkedHashSet<Long>();
                for (int l : ftsLists) {
                    SdcBase.Entry[] entries = base.lists.get(l).entries;
                    for (int e = 0; e < entries.length; e++) {
                        String entryKey = norm(text(l, e, FIELD_HEADWORD));
                        if (keys.contains(entryKey) || (prefix && entryKey.startsWith(key))) {
                            int[] links = entries[e].links;
                            for (int k = 0; k < links.length; k += 2) {
                                found.add(((long) links[k] << 32) | links[k + 1]);
                            }
                        }
                    }
                }
                if (hits == null) {
                    hits = found;
                } else {
                    hits.retainAll(found);
                }
                if (!progress(-1)) {
                    break;
                }
            }
            ArrayList<Long> sorted = new ArrayList<Long>(hits);
            Collections.sort(sorted);
            CustomList result = new CustomList(sorted.isEmpty() ? Math.max(current, 0) : (int) (sorted.get(0) >> 32),
                    eWordListType.REGULAR_SEARCH);
            for (int i = 0; i < sorted.size() && i < max; i++) {
                result.rows.add(new int[]{(int) (sorted.get(i) >> 32), (int) (long) sorted.get(i), 0, 0});
            }
            selectList(addCustomList(result));
            return 0;
        }

        /**
         * Looks the text up (as a prefix) in the current list, an auxiliary search list, and
         * makes a list of the entries the matches link to.
         */
        public int searchByAuxiliarySearchList(int id, String text, int language, int mode, int unused) {
            return linkedEntries(baseListOfCurrent(), text, true);
        }

        /** Headwords of the current list that contain the query. */
        public int advancedHeadwordSearch(int id, String query, int mode, Native morphology) {
            final String key = norm(query);
            return searchList(baseListOfCurrent(), new Test() {
                @Override
                public int rank(String headword) {
                    int at = headword.indexOf(key);
                    return at < 0 ? -1 : (at == 0 ? 0 : 1);
                }
            }, Integer.MAX_VALUE, eWordListType.CUSTOM);
        }

        /** Looks the query up in the dictionary-for-search lists; -1 when the base has none. */
        public int searchByDictionaryForSearchList(int id, String query, Native morphology) {
            for (int l = 0; l < base.lists.size(); l++) {
                if ("DICTIONARY_FOR_SEARCH".equals(base.lists.get(l).type)) {
                    return linkedEntries(l, query, false);
                }
            }
            return -1;
        }

        /** The query's words, with their base forms, joined by spaces; words gets them all. */
        public String prepareQueryForFullTextSearch(int id, String query, int mode, Native morphology, HashSet words) {
            StringBuilder prepared = new StringBuilder();
            for (String word : tokens(query)) {
                if (prepared.length() > 0) {
                    prepared.append(' ');
                }
                prepared.append(word);
                if (words != null) {
                    words.add(norm(word));
                    Object[] forms = wordForms(base, word, 0);
                    if (forms == null && morphology != null) {
                        forms = morphology.wordForms(word);
                    }
                    for (int f = 0; forms != null && f < forms.length; f += 2) {
                        words.add(norm((String) forms[f]));
                    }
                }
            }
            return prepared.toString();
        }

        public Object[] prepareQueryForSortingSearchResults(int id, String query, Native morphology) {
            return tokens(norm(query)).toArray();
        }

        public Object[] prepareQueryForSortingSearchResults(int id, String query, int language) {
            return tokens(norm(query)).toArray();
        }

        /** Sorts a custom list: headwords equal to the query first, then prefixes, then the rest. */
        public int sortSearchListRelevant(int id, int listIndex, String query, Object[] queryWords, int mode) {
            CustomList custom = custom(listIndex);
            if (custom == null) {
                return -1;
            }
            final String key = norm(query);
            Collections.sort(custom.rows, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return rank(a) - rank(b);
                }

                private int rank(int[] row) {
                    String headword = norm(text(row[0], row[1], FIELD_HEADWORD));
                    return headword.equals(key) ? 0 : headword.startsWith(key) ? 1 : 2;
                }
            });
            return 0;
        }

        public void removeCustomList(int id, int listIndex) {
            int at = listIndex - base.lists.size();
            if (at < 0 || at >= customLists.size()) {
                return;
            }
            CustomList empty = new CustomList(customLists.get(at).template, eWordListType.CUSTOM);
            empty.removed = true;
            customLists.set(at, empty);
            while (!customLists.isEmpty() && customLists.get(customLists.size() - 1).removed) {
                customLists.remove(customLists.size() - 1);
            }
            if (currentList >= getListCount()) {
                selectList(-1);
            }
        }

        /** Shows (or hides again) the sub-entries of a row of a custom list; count of rows changed. */
        public int uncoverHierarchy(int id, int listIndex, int index) {
            CustomList custom = custom(listIndex);
            if (custom == null || index < 0 || index >= custom.rows.size()) {
                return -1;
            }
            int[] row = custom.rows.get(index);
            int[] kids = children[row[0]][row[1] + 1];
            if (row[3] == 1) {
                int removed = 0;
                while (index + 1 < custom.rows.size() && custom.rows.get(index + 1)[2] > row[2]) {
                    custom.rows.remove(index + 1);
                    removed++;
                }
                row[3] = 0;
                return removed;
            }
            for (int k = 0; k < kids.length; k++) {
                custom.rows.add(index + 1 + k, new int[]{row[0], kids[k], row[2] + 1, 0});
            }
            row[3] = kids.length > 0 ? 1 : 0;
            return kids.length;
        }

        /** EngineUtils state of a row: no sub-entries, can expand, or expanded; SUBWORD below a row. */
        public int checkSubwordsState(int id, int listIndex, int index) {
            CustomList custom = custom(listIndex);
            if (custom == null || index < 0 || index >= custom.rows.size()) {
                return -1;
            }
            int[] row = custom.rows.get(index);
            int depth = row[2] > 0 ? EngineUtils.SUBWORD : 0;
            if (children[row[0]][row[1] + 1].length == 0) {
                return EngineUtils.STATE_SUBWORDS_READY | depth;
            }
            return (row[3] == 1 ? EngineUtils.COLLAPSE : EngineUtils.EXPAND) | depth;
        }

        public int getNumberOfLocalization(int id) {
            return base.localizations.length;
        }

        public int getLocalizationCodeByIndex(int id, int index) {
            return SdcBase.code(base.localizations[index]);
        }

        public int setLocalizationByIndex(int id, int index) {
            if (index < 0 || index >= base.localizations.length) {
                return -1;
            }
            localization = index;
            return 0;
        }

        /** Entries of a list over all its levels. */
        public int getTotalWordCount(int id, int listIndex) {
            CustomList custom = custom(listIndex);
            if (custom != null) {
                return custom.rows.size();
            }
            return listIndex >= 0 && listIndex < base.lists.size() ? base.lists.get(listIndex).entries.length : 0;
        }

        public int getNumberOfTranslations(int id, int index) {
            SdcBase.Entry entry = entry(index);
            return entry != null && entry.article >= 0 ? 1 : 0;
        }

        public boolean hasTranslation(int id, int index) {
            return getNumberOfTranslations(id, index) > 0;
        }

        public String getArticlesJavaScript(int id) {
            return base.script;
        }

        /** The style table; each entry is "key=value" pairs separated by ";". */
        public List getStyleInfo(int id) {
            List<SldStyleInfo> styles = new ArrayList<SldStyleInfo>();
            for (String style : base.styles) {
                SldStyleInfo info = new SldStyleInfo();
                info.setVisible(true);
                for (String pair : style.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = pair.substring(0, eq).trim();
                    String value = pair.substring(eq + 1).trim();
                    if (key.equals("bold")) {
                        info.setBold(Integer.parseInt(value));
                    } else if (key.equals("italic")) {
                        info.setItalic(Integer.parseInt(value));
                    } else if (key.equals("underline")) {
                        info.setUnderline(Integer.parseInt(value));
                    } else if (key.equals("color")) {
                        info.setColor(Integer.parseInt(value, 16));
                        info.setColorAlpha(255);
                    } else if (key.equals("background")) {
                        info.setBackgroundColor(Integer.parseInt(value, 16));
                        info.setBackgroundColorAlpha(255);
                    } else if (key.equals("size")) {
                        info.setTextSizeInt(Integer.parseInt(value));
                    } else if (key.equals("language")) {
                        info.setLanguage(SdcBase.code(value));
                    } else if (key.equals("usage")) {
                        info.setStyleUsage(Integer.parseInt(value));
                    }
                }
                styles.add(info);
            }
            return styles;
        }

        /** Alphabet value of the script of the text's first letter. */
        public int getAlphabetTypeByText(int id, String text) {
            for (int i = 0; text != null && i < text.length(); i++) {
                Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(i));
                switch (script) {
                    case HAN:
                        return Alphabet.EAlphabet_Chin_Hierogliph.value;
                    case HIRAGANA:
                    case KATAKANA:
                        return Alphabet.EAlphabet_Japa_Kana.value;
                    case HANGUL:
                        return Alphabet.EAlphabet_Kore_Hangul.value;
                    case COMMON:
                    case INHERITED:
                        continue;
                    default:
                        return Alphabet.EAlphabet_Unknown.value;
                }
            }
            return Alphabet.EAlphabet_Unknown.value;
        }

        /**
         * Sends the article of the entry at index of the current level, block by block, to the
         * callback or else to the controller. Returns 0, or -1 when the entry has no article.
         */
        public int translateWord(int id, int index) {
            SdcBase.Entry entry = entry(index);
            if (entry == null || entry.article < 0) {
                return -1;
            }
            List<ArticleBlock> blocks = outputMode == 0 ? ArticleBuilder.buildText(base.articles[entry.article])
                    : ArticleBuilder.build(base.articles[entry.article]);
            EngineCallback target = callback;
            EngineController owner = controller;
            if (target != null) {
                target.onStateChanged(0);
                for (ArticleBlock block : blocks) {
                    if (!target.onBlock(block)) {
                        break;
                    }
                }
                target.onFinished();
            } else if (owner != null) {
                owner.onAction(0);
                for (ArticleBlock block : blocks) {
                    owner.handleTranslationEvent(block);
                }
                owner.onAction(65535);
            }
            return 0;
        }

        /** The text as the collation sees it. */
        public String getStrOfMass(int id, String text, int a, int b) {
            return norm(text);
        }

        public LinkedList<String> tokenizeStringByDatabaseDelims(int id, String text) {
            return tokens(text);
        }

        /** Selects a dictionary list written in the script of the text; true when it switched. */
        public boolean switchDirection(int id, String text) {
            int alphabet = getAlphabetTypeByText(id, text);
            SdcBase.ListData current = template(currentList);
            if (current == null || current.alphabet == alphabet) {
                return false;
            }
            for (int l = 0; l < base.lists.size(); l++) {
                SdcBase.ListData list = base.lists.get(l);
                if ("DICTIONARY".equals(list.type) && list.alphabet == alphabet) {
                    selectList(l);
                    return true;
                }
            }
            return false;
        }

        /** Selects the list of the opposite direction; true when there is one. */
        public boolean switchCurrentDirection(int id) {
            SdcBase.ListData current = template(currentList);
            if (current == null) {
                return false;
            }
            for (int l = 0; l < base.lists.size(); l++) {
                SdcBase.ListData list = base.lists.get(l);
                if (list.type.equals(current.type) && list.from.equals(current.to) && list.to.equals(current.from)) {
                    selectList(l);
                    return true;
                }
            }
            return false;
        }

        /** Keeps sound bytes for playSound(1, 1). */
        public void setSpeexBuffer(byte[] buffer, int length) {
            soundBuffer = buffer == null ? null : Arrays.copyOf(buffer, length);
        }
    }

    private static String sortedLetters(String text) {
        char[] letters = text.replace(" ", "").toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    /** Makes a custom list of the entries that the matching entries of a list link to. */
    private int linkedEntries(int listIndex, String text, boolean prefix) {
        if (listIndex < 0 || listIndex >= base.lists.size()) {
            return -1;
        }
        String key = norm(text);
        SdcBase.Entry[] entries = base.lists.get(listIndex).entries;
        CustomList result = null;
        for (int e = 0; e < entries.length; e++) {
            String headword = norm(text(listIndex, e, FIELD_HEADWORD));
            if (headword.equals(key) || (prefix && headword.startsWith(key))) {
                for (int k = 0; k < entries[e].links.length; k += 2) {
                    if (result == null) {
                        result = new CustomList(entries[e].links[k], eWordListType.CUSTOM);
                    }
                    result.rows.add(new int[]{entries[e].links[k], entries[e].links[k + 1], 0, 0});
                }
            }
        }
        if (result == null) {
            result = new CustomList(listIndex, eWordListType.CUSTOM);
        }
        return addCustomList(result);
    }
}

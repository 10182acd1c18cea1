// Stand-in for the native dictionary engine: reads a dictionary base of the project's own
// format (written by stubs/data/MakeBases.java from the text sources beside it).
package com.evrivo.wrappers.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * One base, read whole into memory. Layout (big-endian, strings as modified UTF-8):
 * <pre>
 * "EVDB" int totalLength int formatVersion
 * header: dictId baseName databaseId int databaseVersion int brand script
 *         int n { localization code, int m { string } }
 *         int n { style "key=value;..." }
 *         int n { dictionary: from to name }
 * int n { list: type from to int dictionary int alphabet bool sorted name
 *         searchType int columns { int fieldType }
 *         int entries { int parent int article int picture int sound int flags
 *                       columns x { text } int links { int list int entry } } }
 * int n { article: node = type int attrs { key value } int children { node } }
 * int n { sound: int sampleRate int length bytes (16-bit mono PCM, little-endian) }
 * int n { picture: int length bytes }
 * </pre>
 */
public final class SdcBase {
    public static final int MAGIC = 0x45564442;

    public String dictId;
    public String baseName;
    public String databaseId;
    public int databaseVersion;
    public int brand;
    public String script;
    public String[] localizations;
    public String[][] settings;
    public String[] styles;
    public String[][] dictionaries;
    public final List<ListData> lists = new ArrayList<ListData>();
    public Node[] articles;
    public int[] soundRates;
    public byte[][] sounds;
    public byte[][] pictures;

    public static final class ListData {
        public String type;
        public String from;
        public String to;
        public int dictionary;
        public int alphabet;
        public boolean sorted;
        public String name;
        public String searchType;
        public int[] fieldTypes;
        public Entry[] entries;

        /** Column holding the given field type, or -1. */
        public int columnOf(int fieldType) {
            for (int i = 0; i < fieldTypes.length; i++) {
                if (fieldTypes[i] == fieldType) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static final class Entry {
        public int parent;
        public int article;
        public int picture;
        public int sound;
        public int flags;
        public String[] texts;
        public int[] links;
        public int childCount;
    }

    public static final class Node {
        public String type;
        public String[] keys;
        public String[] values;
        public Node[] children;

        public String get(String key) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(key)) {
                    return values[i];
                }
            }
            return null;
        }
    }

    /**
     * Reads the base at offset of the file; a length of 0 reads the length the base records.
     */
    public static SdcBase read(String path, long offset, long length) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        byte[] data;
        try {
            file.seek(offset);
            if (file.readInt() != MAGIC) {
                throw new IOException("Not a dictionary base: " + path + " at " + offset);
            }
            int total = file.readInt();
            if (length != 0 && length < total) {
                throw new IOException("Dictionary base is cut short: " + path);
            }
            data = new byte[total];
            file.seek(offset);
            file.readFully(data);
        } finally {
            file.close();
        }
        return parse(data);
    }

    private static SdcBase parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        in.readInt();
        in.readInt();
        if (in.readInt() != 1) {
            throw new IOException("Unknown base format");
        }
        SdcBase base = new SdcBase();
        base.dictId = in.readUTF();
        base.baseName = in.readUTF();
        base.databaseId = in.readUTF();
        base.databaseVersion = in.readInt();
        base.brand = in.readInt();
        base.script = in.readUTF();
        int n = in.readInt();
        base.localizations = new String[n];
        base.settings = new String[n][];
        for (int i = 0; i < n; i++) {
            base.localizations[i] = in.readUTF();
            base.settings[i] = readStrings(in, in.readInt());
        }
        base.styles = readStrings(in, in.readInt());
        n = in.readInt();
        base.dictionaries = new String[n][];
        for (int i = 0; i < n; i++) {
            base.dictionaries[i] = readStrings(in, 3);
        }
        n = in.readInt();
        for (int i = 0; i < n; i++) {
            ListData list = new ListData();
            list.type = in.readUTF();
            list.from = in.readUTF();
            list.to = in.readUTF();
            list.dictionary = in.readInt();
            list.alphabet = in.readInt();
            list.sorted = in.readBoolean();
            list.name = in.readUTF();
            list.searchType = in.readUTF();
            list.fieldTypes = new int[in.readInt()];
            for (int c = 0; c < list.fieldTypes.length; c++) {
                list.fieldTypes[c] = in.readInt();
            }
            list.entries = new Entry[in.readInt()];
            for (int e = 0; e < list.entries.length; e++) {
                Entry entry = new Entry();
                entry.parent = in.readInt();
                entry.article = in.readInt();
                entry.picture = in.readInt();
                entry.sound = in.readInt();
                entry.flags = in.readInt();
                entry.texts = readStrings(in, list.fieldTypes.length);
                entry.links = new int[in.readInt() * 2];
                for (int l = 0; l < entry.links.length; l++) {
                    entry.links[l] = in.readInt();
                }
                list.entries[e] = entry;
                if (entry.parent >= 0) {
                    list.entries[entry.parent].childCount++;
                }
            }
            base.lists.add(list);
        }
        base.articles = new Node[in.readInt()];
        for (int i = 0; i < base.articles.length; i++) {
            base.articles[i] = readNode(in);
        }
        n = in.readInt();
        base.soundRates = new int[n];
        base.sounds = new byte[n][];
        for (int i = 0; i < n; i++) {
            base.soundRates[i] = in.readInt();
            base.sounds[i] = new byte[in.readInt()];
            in.readFully(base.sounds[i]);
        }
        base.pictures = new byte[in.readInt()][];
        for (int i = 0; i < base.pictures.length; i++) {
            base.pictures[i] = new byte[in.readInt()];
            in.readFully(base.pictures[i]);
        }
        return base;
    }

    private static String[] readStrings(DataInputStream in, int n) throws IOException {
        String[] strings = new String[n];
        for (int i = 0; i < n; i++) {
            strings[i] = in.readUTF();
        }
        return strings;
    }

    private static Node readNode(DataInputStream in) throws IOException {
        Node node = new Node();
        node.type = in.readUTF();
        int n = in.readInt();
        node.keys = new String[n];
        node.values = new String[n];
        for (int i = 0; i < n; i++) {
            node.keys[i] = in.readUTF();
            node.values[i] = in.readUTF();
        }
        node.children = new Node[in.readInt()];
        for (int i = 0; i < node.children.length; i++) {
            node.children[i] = readNode(in);
        }
        return node;
    }

    /** The 4-char code as the engine hands it out: packed big-endian, then byte-reversed. */
    public static int code(String fourChars) {
        int packed = 0;
        for (int i = 0; i < 4; i++) {
            packed |= (i < fourChars.length() ? fourChars.charAt(i) & 0xff : 0x20) << (24 - i * 8);
        }
        return Integer.reverseBytes(packed);
    }
}

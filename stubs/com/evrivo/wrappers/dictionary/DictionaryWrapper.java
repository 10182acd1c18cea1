// Stand-in for the native dictionary engine's sound-base reader: a base of the engine's format
// whose first list names the words; each entry holds the index of its sound.
package com.evrivo.wrappers.dictionary;

import android.content.Context;

import com.evrivo.core.EngineController;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.SdcBase;

import java.io.IOException;
import com.evrivo.errors.ProtocolException;

public class DictionaryWrapper {
    private static final int FIELD_HEADWORD = 0;
    private static final int FIELD_PART_OF_SPEECH = 3;
    private static final int FIELD_SEARCH_KEY = 11;

    private final EngineController controller;
    protected SdcBase base;
    protected SdcBase.ListData words;

    public DictionaryWrapper(EngineController controller, Context context) {
        this.controller = controller;
    }

    public void open(String path, long offset, long size) throws IOException {
        base = SdcBase.read(path, offset, size);
        if (base.lists.isEmpty()) {
            base = null;
            throw new IOException("No word list in sound base " + path);
        }
        words = base.lists.get(0);
    }

    /** Entry whose word equals the given one, case aside; -1 when there is none. */
    public int findWord(String word) throws IOException {
        checkOpen();
        for (int i = 0; i < words.entries.length; i++) {
            if (matches(i, word)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entry of the word whose part of speech and translation (search key) fit the context, else
     * the first entry of the word.
     */
    public int findWordInContext(String word, String partOfSpeech, String translation) throws IOException {
        checkOpen();
        int first = -1;
        for (int i = 0; i < words.entries.length; i++) {
            if (!matches(i, word)) {
                continue;
            }
            if (first == -1) {
                first = i;
            }
            if (fits(i, FIELD_PART_OF_SPEECH, partOfSpeech) && fits(i, FIELD_SEARCH_KEY, translation)) {
                return i;
            }
        }
        return first;
    }

    /** Plays the sound of the entry through the controller; 0 when it was sent. */
    public int wordIndexAt(int index) {
        if (base == null || index < 0 || index >= words.entries.length) {
            return -1;
        }
        int sound = words.entries[index].sound;
        if (sound < 0 || sound >= base.sounds.length) {
            return -1;
        }
        return JNIEngine.sendSound(controller, base.sounds[sound], base.soundRates[sound]) ? 0 : -1;
    }

    /** True when the word list has a column of the given field type. */
    public boolean isSupportedFormat(int fieldType) {
        return words != null && words.columnOf(fieldType) >= 0;
    }

    public DictionaryInfo getDictionaryInfo() {
        if (base == null || base.dictionaries.length == 0) {
            return null;
        }
        String[] d = base.dictionaries[0];
        return new DictionaryInfo(SdcBase.code(d[0]), SdcBase.code(d[1]), d[2]);
    }

    /** The engine of the dictionary the controller has open, which the sound base belongs to. */
    public JNIEngine getEngine() {
        return controller.getEngine().getFirstEngine();
    }

    public void close() throws ProtocolException {
        base = null;
        words = null;
    }

    protected boolean matches(int index, String word) {
        String headword = text(index, FIELD_HEADWORD);
        return headword != null && headword.equalsIgnoreCase(word);
    }

    protected String text(int index, int fieldType) {
        int column = words.columnOf(fieldType);
        if (column < 0 && fieldType == FIELD_HEADWORD) {
            column = 0;
        }
        return column < 0 ? null : words.entries[index].texts[column];
    }

    private boolean fits(int index, int fieldType, String value) {
        if (value == null || value.length() == 0 || words.columnOf(fieldType) < 0) {
            return true;
        }
        return value.equalsIgnoreCase(text(index, fieldType));
    }

    private void checkOpen() throws IOException {
        if (base == null) {
            throw new IOException("Sound base is not open");
        }
    }
}

// Stand-in for the native dictionary engine's sound-base reader for Chinese: a word matches its
// entry by the characters (headword) or by the alternate form (e.g. pinyin).
package com.evrivo.wrappers.dictionary;

import android.content.Context;

import com.evrivo.core.EngineController;

public class ChineseDictionaryWrapper extends DictionaryWrapper {
    private static final int FIELD_ALTERNATE = 1;

    public ChineseDictionaryWrapper(EngineController controller, Context context) {
        super(controller, context);
    }

    @Override
    protected boolean matches(int index, String word) {
        if (super.matches(index, word)) {
            return true;
        }
        String alternate = text(index, FIELD_ALTERNATE);
        return alternate != null && alternate.equalsIgnoreCase(word);
    }
}

// Stand-in for the native dictionary engine's morphology reader: opens a morphology base (a
// base of the engine's format with inflection lists) and gives the forms of a word.
package com.evrivo.wrappers.morphology;

import com.evrivo.errors.DictionaryInfo;
import com.evrivo.errors.EvrivoException;
import com.evrivo.morphology.MorphologyForm;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.SdcBase;

import java.io.IOException;

public class SdcReader {
    private SdcBase base;
    private Native chain;

    public void open(String path, long offset, long length) throws EvrivoException {
        try {
            final SdcBase opened = SdcBase.read(path, offset, length);
            base = opened;
            chain = new Native(new Native.Analyzer() {
                @Override
                public Object[] wordForms(String text) {
                    return JNIEngine.wordForms(opened, text, 0);
                }
            });
        } catch (IOException e) {
            EvrivoException failure = new EvrivoException();
            failure.initCause(e);
            throw failure;
        }
    }

    /** Base forms first, then the other forms of those bases; null when the word is unknown. */
    public MorphologyForm[] analyze(String text) {
        Object[] pairs = base == null ? null : JNIEngine.wordForms(base, text, 0);
        if (pairs == null) {
            return null;
        }
        MorphologyForm[] forms = new MorphologyForm[pairs.length / 2];
        for (int i = 0; i < forms.length; i++) {
            boolean baseForm = ((Short) pairs[i * 2 + 1]).shortValue() == 0;
            forms[i] = new WordForm((String) pairs[i * 2], new String[]{baseForm ? "base" : "form"});
        }
        return forms;
    }

    /** The handle the engine's search functions take. */
    public Native getChain() {
        return chain;
    }

    /** Header of the opened base. */
    public DictionaryInfo disable() {
        if (base == null || base.dictionaries.length == 0) {
            return null;
        }
        String[] d = base.dictionaries[0];
        return new DictionaryInfo(SdcBase.code(d[0]), SdcBase.code(d[1]), d[2]);
    }

    public void close() {
        base = null;
        chain = null;
    }
}

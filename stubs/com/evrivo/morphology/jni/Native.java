// Stand-in for the native morphology library: the handle of an opened morphology base that the
// engine's search functions take.
package com.evrivo.morphology.jni;

public final class Native {
    /** Finds the forms of a word: flat (String form, Short kind) pairs, kind 0 = base form. */
    public interface Analyzer {
        Object[] wordForms(String text);
    }

    private final Analyzer analyzer;

    public Native(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public Object[] wordForms(String text) {
        return analyzer.wordForms(text);
    }
}

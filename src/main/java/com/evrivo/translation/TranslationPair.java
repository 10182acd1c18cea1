/*
 * Immutable pair of a word and its part of speech; both fields are final and set once by the
 * constructor.
 */
package com.evrivo.translation;

/**
 * A word and the part of speech shown with it, used to title a translation.
 */
public class TranslationPair {
    public final String text;
    public final String partOfSpeech;

    public TranslationPair(String text, String partOfSpeech) {
        this.text = text;
        this.partOfSpeech = partOfSpeech;
    }
}

// Stand-in for the native dictionary engine's morphology: one form found for a word.
package com.evrivo.morphology;

import java.io.Serializable;

public class MorphologyForm implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    /** Set by the app when the form is a headword of the dictionary. */
    public boolean inDictionary;
    public boolean selected;

    public MorphologyForm() {
    }

    public MorphologyForm(String text) {
        this.text = text;
    }

    public MorphologyForm(MorphologyForm other) {
        this.text = other.text;
        this.inDictionary = other.inDictionary;
        this.selected = other.selected;
    }
}

// Stand-in for the native dictionary engine's morphology: a base form with its grammar tags.
package com.evrivo.morphology;

public class WordForm extends MorphologyForm {
    private static final long serialVersionUID = 1L;

    public String[] tags;

    public WordForm() {
    }

    public WordForm(String text, String[] tags) {
        super(text);
        this.tags = tags;
    }
}

/*
 * Serializable result of a morphological lookup, holding the input word, its word id, whether the
 * dictionary knows it, the analysed forms and the match flags.
 */
package com.evrivo.core;

import com.evrivo.morphology.MorphologyForm;

import java.io.Serializable;

public final class LookupResult implements Serializable
{
    private static final long serialVersionUID = 1L;
    public boolean allMatch;
    public MorphologyForm[] forms;
    boolean hasVariants;
    public boolean isKnown;
    public int wordId;
    public String word;
    public int foundIndex;
    int listIndex;

    /**
     * Each form is copied through MorphologyForm's copy constructor, so setting inDictionary on
     * the copy leaves the source's form objects untouched, and null forms stay null.
     */
    public LookupResult(final LookupResult lookupResult) {
        this.listIndex = -1;
        this.foundIndex = -1;
        this.word = lookupResult.word;
        this.wordId = lookupResult.wordId;
        this.isKnown = lookupResult.isKnown;
        this.allMatch = lookupResult.allMatch;
        this.hasVariants = lookupResult.hasVariants;
        if (lookupResult.forms != null) {
            this.forms = new MorphologyForm[lookupResult.forms.length];
            for (int i = 0; i < lookupResult.forms.length; ++i) {
                this.forms[i] = new MorphologyForm(lookupResult.forms[i]);
            }
        }
        this.foundIndex = lookupResult.foundIndex;
        this.listIndex = lookupResult.listIndex;
    }
    
    /**
     * This constructor leaves forms null and both match flags false, while foundIndex and
     * listIndex start at -1 until a match index is filled in.
     */
    LookupResult(final String word, final int wordId, final boolean isKnown) {
        this.listIndex = -1;
        this.foundIndex = -1;
        this.word = word;
        this.wordId = wordId;
        this.isKnown = isKnown;
    }
}

/*
 * An immutable pair of ints; being Serializable, it can be put into a Bundle or Intent as a
 * Serializable extra.
 */
package com.evrivo.core;

import java.io.Serializable;

/**
 * Link from an entry to an interactive-info article (such as practical pronunciation): the list
 * that holds the article and the article's index in it.
 */
public final class PronunciationLink implements Serializable {

    /**
     * A fixed version id keeps stored links readable as long as the two int fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public final int dictionaryId;
    public final int articleIndex;

    public PronunciationLink(int dictionaryId, int articleIndex) {
        this.dictionaryId = dictionaryId;
        this.articleIndex = articleIndex;
    }
}

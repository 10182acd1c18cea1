/*
 * Holds the outcome of a remote word lookup; item is transient, so serialization keeps only the
 * word, the found flag and the dictionary name and index.
 */
package com.evrivo.core.remote;

import com.evrivo.core.WordItem;

import java.io.Serializable;

public final class LookupResult implements Serializable {
    public transient WordItem item;
    public String word;
    public boolean found;
    /**
     * Not set by the constructor, so it stays 0 until a lookup fills it.
     */
    public int dictionaryIndex;
    public String dictionaryName;
    
    public LookupResult() {
        this.item = null;
        this.word = null;
        this.found = false;
        this.dictionaryName = null;
    }
}

// Stand-in for the native dictionary engine: address of an entry, (list, word).
package com.evrivo.wrappers.engine;

public class WordListPosition {
    public final int listIndex;
    public final int wordIndex;

    public WordListPosition(int listIndex, int wordIndex) {
        this.listIndex = listIndex;
        this.wordIndex = wordIndex;
    }
}

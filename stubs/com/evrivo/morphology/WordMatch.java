// Stand-in for the native dictionary engine's text splitter: a piece of a text and the
// dictionary entries it matches.
package com.evrivo.morphology;

import com.evrivo.core.WordItem;

import java.util.LinkedList;

public class WordMatch {
    public final String text;
    public final LinkedList<WordItem> items = new LinkedList<WordItem>();

    public WordMatch(String text) {
        this.text = text;
    }
}

// Stand-in for the native dictionary engine's text splitter: cuts a text into the longest
// pieces (up to three words) that are headwords of the dictionary's current list.
package com.evrivo.morphology;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TextSplitter {
    private static final int MAX_WORDS = 3;

    private TextSplitter() {
    }

    /** Every word of the text lands in one match; matches without entries have no items. */
    public static LinkedList<WordMatch> split(Dictionary dictionary, String text) {
        ArrayList<String> words = new ArrayList<String>();
        for (Object word : dictionary.tokenizeText(text)) {
            words.add((String) word);
        }
        LinkedList<WordMatch> matches = new LinkedList<WordMatch>();
        int at = 0;
        while (at < words.size()) {
            WordMatch match = null;
            int taken = 1;
            for (int n = Math.min(MAX_WORDS, words.size() - at); n >= 1 && match == null; n--) {
                String piece = join(words, at, n);
                int index = dictionary.findWordIndexForText(piece);
                if (index >= 0 || n == 1) {
                    match = new WordMatch(piece);
                    taken = n;
                    if (index >= 0) {
                        WordItem item = dictionary.buildItemByText(null, index, true);
                        if (item != null) {
                            match.items.add(item);
                        }
                    }
                }
            }
            matches.add(match);
            at += taken;
        }
        return matches;
    }

    private static String join(ArrayList<String> words, int from, int count) {
        StringBuilder text = new StringBuilder(words.get(from));
        for (int i = from + 1; i < from + count; i++) {
            text.append(' ').append(words.get(i));
        }
        return text.toString();
    }
}

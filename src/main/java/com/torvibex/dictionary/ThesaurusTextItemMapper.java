/*
 * Filter that stamps each item's transcription with the fixed text given at construction and
 * returns the result of setTranscription.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;
import com.evrivo.core.WordItemFilter;

final class ThesaurusTextItemMapper implements WordItemFilter {
    final WordsFragmentThesaurus fragment;
    final String text;

    ThesaurusTextItemMapper(WordsFragmentThesaurus fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public final WordItem filter(WordItem item) {
        return item.setTranscription(text);
    }
}

/*
 * Filter that sets each verb item's transcription to the linked translation's label and returns
 * the result of setTranscription.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;
import com.evrivo.core.WordItemFilter;
import com.evrivo.translation.ListLinkState;

final class VerbItemMapper implements WordItemFilter {
    final WordsFragmentVerbtabellen fragment;
    final ListLinkState translation;

    VerbItemMapper(WordsFragmentVerbtabellen fragment, ListLinkState translation) {
        this.fragment = fragment;
        this.translation = translation;
    }

    public final WordItem filter(WordItem item) {
        return item.setTranscription(translation.label);
    }
}

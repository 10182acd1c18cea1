/*
 * Adapts the fragment to the DictionaryView interface: the dictionary comes from the fragment,
 * touch events go to the word list's view, and reset flips the translation direction and repeats
 * the current search.
 */
package com.torvibex.dictionary;

import android.view.MotionEvent;
import android.widget.ListView;

import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryView;

final class DictionaryProvider implements DictionaryView {
    final ListView listView;
    final WordsFragmentDictionary dictionary;

    DictionaryProvider(WordsFragmentDictionary dictionary, ListView listView) {
        this.dictionary = dictionary;
        this.listView = listView;
    }

    @Override
    public final Dictionary getDictionary() {
        return this.dictionary.getDictionary();
    }

    @Override
    public final void reset() {
        // Flips the direction, then asks AppUtils for a word list matching the current list index;
        // a negative result keeps the list already selected.
        Dictionary current = this.dictionary.getDictionary();
        current.switchCurrentDirection();
        int listIndex = AppUtils.findMatchingWordList(current, current.getCurrentListIndex(), null);
        if(listIndex >= 0) {
            current.selectList(listIndex);
        }

        // Only when switchDictionary returns true is the trimmed search text searched again.
        if(WordsFragmentDictionary.switchDictionary(this.dictionary, current.getCurrentListIndex())) {
            this.dictionary.onSearchTextChanged(this.dictionary.searchInput.getText().toString().trim());
        }

    }

    @Override
    public final void handleMotionEvent(MotionEvent event) {
        this.dictionary.wordList.getView().dispatchTouchEvent(event);
    }
}

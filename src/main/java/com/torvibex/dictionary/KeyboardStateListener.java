/*
 * Handles a toggle. When on, it hides the keyboard, stops the word list's scrolling and clears its
 * animation; when off, it focuses the search field.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AbsListView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.ToggleListener;

final class KeyboardStateListener implements ToggleListener {
    final WordsFragmentDictionary dictionary;

    KeyboardStateListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onToggled(boolean toggled) {
        if(toggled) {
            DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
            View listView = this.dictionary.wordList.getView();
            // Only AbsListView subclasses can smooth-scroll; any other view still has its
            // animation cleared.
            if(listView instanceof AbsListView) {
                // Stops any running fling
                ((AbsListView)listView).smoothScrollBy(0, 0);
            }

            listView.clearAnimation();
        } else {
            this.dictionary.searchInput.requestFocus();
        }

    }
}

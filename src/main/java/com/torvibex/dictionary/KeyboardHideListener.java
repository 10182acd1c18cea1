/*
 * Hides the soft keyboard from the search field whenever the reported scroll state is 1; other
 * states are ignored, and each report of 1 hides it again.
 */
package com.torvibex.dictionary;

import com.evrivo.core.adapter.ScrollStateListener;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class KeyboardHideListener implements ScrollStateListener {
    final WordsFragmentDictionary dictionary;

    KeyboardHideListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onScrollState(int state) {
        if(state == 1) {
            DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
        }

    }
}

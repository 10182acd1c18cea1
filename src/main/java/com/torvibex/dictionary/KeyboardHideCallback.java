/*
 * An ActionCallback whose run hides the soft keyboard attached to the fragment's search field,
 * through DictionaryUtils.hideKeyboard.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.ActionCallback;
import tr.com.velriza.dictionaries.DictionaryUtils;

final class KeyboardHideCallback implements ActionCallback {
    final WordsFragmentDictionary dictionary;

    KeyboardHideCallback(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void run() {
        DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
    }
}

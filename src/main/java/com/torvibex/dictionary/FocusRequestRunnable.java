package com.torvibex.dictionary;

/**
 * Posted by WordsFragmentDictionary.requestInputFocus: shows the soft keyboard for the search field
 * once the delay has passed.
 */
final class FocusRequestRunnable implements Runnable {
    final WordsFragmentDictionary dictionary;

    FocusRequestRunnable(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void run() {
        WordsFragmentDictionary.showInputKeyboard(this.dictionary);
    }
}

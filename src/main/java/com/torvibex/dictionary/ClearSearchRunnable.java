/*
 * Defers a reset of the owning dictionary fragment to whatever thread or queue runs it.
 */
package com.torvibex.dictionary;

final class ClearSearchRunnable implements Runnable {
    final WordsFragmentDictionary dictionary;

    ClearSearchRunnable(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void run() {
        this.dictionary.reset();
    }
}

/*
 * Deferred call that forwards the text, count and flag fields to target.onQueryChanged. The fields
 * are read when run() executes, so values set after construction but before running are the ones
 * delivered.
 */
package com.torvibex.dictionary;

final class PendingCallRunnable implements Runnable {
    private SearchQueryCallback target;
    String text;
    Integer count;
    boolean flag;
    final WordsFragmentDictionary fragment;

    public PendingCallRunnable(WordsFragmentDictionary fragment, SearchQueryCallback target) {
        this.fragment = fragment;
        this.target = target;
    }

    public final void run() {
        target.onQueryChanged(text, count, flag);
    }
}

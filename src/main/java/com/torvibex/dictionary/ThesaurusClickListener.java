/*
 * On click, when the thesaurus fragment's history has a path, sets up the method picker and hides
 * the tabs; otherwise the click does nothing.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ThesaurusClickListener implements View.OnClickListener {
    final WordsFragmentThesaurus fragment;

    ThesaurusClickListener(WordsFragmentThesaurus fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (fragment.history.hasPath()) {
            fragment.setupMethodPicker();
            fragment.hideTabs();
        }
    }
}

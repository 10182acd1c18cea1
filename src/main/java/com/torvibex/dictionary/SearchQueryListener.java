/*
 * Turns a query change into a loadItem call on the fragment. An empty query loads item 0;
 * otherwise a given position wins over the word index found for the query.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;

import com.evrivo.core.Dictionary;

final class SearchQueryListener implements SearchQueryCallback {
    final WordsFragmentDictionary dictionary;

    SearchQueryListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onQueryChanged(String query, Integer position, boolean flag) {
        if(TextUtils.isEmpty(query)) {
            // For empty input, the flag passed on is true only when the incoming flag was false
            // and both the activity and its translation fragment exist.
            flag = !flag & (this.dictionary.wordsActivity != null && this.dictionary.wordsActivity.translationFragment != null);
            this.dictionary.loadItem(0, true, true, flag);
        } else {
            Dictionary current = this.dictionary.getDictionary();
            int wordIndex = current.findWordIndexInBranding(query);
            // Exact and other matches load the same target in the same way. A non-exact query with
            // no index found and no position loads nothing; for example, index -1 with a null
            // position makes no call.
            if(this.dictionary.isExactMatch(query, current)) {
                WordsFragmentDictionary fragment = this.dictionary;
                int target;
                if(position != null) {
                    target = position.intValue();
                } else {
                    target = wordIndex;
                }

                fragment.loadItem(target, true, true, true);
            } else if(wordIndex >= 0 || position != null) {
                WordsFragmentDictionary fragment = this.dictionary;
                int target;
                if(position != null) {
                    target = position.intValue();
                } else {
                    target = wordIndex;
                }

                fragment.loadItem(target, true, true, true);
            }
        }

    }
}

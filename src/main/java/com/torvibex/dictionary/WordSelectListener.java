/*
 * Receives the search mode the user picked from the tram list.
 */
package com.torvibex.dictionary;

import com.evrivo.search.SearchMode;

interface WordSelectListener {
    public void onWordSelected(SearchMode mode);
}

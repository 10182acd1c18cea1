/*
 * Receives a changed search query together with an optional position and a flag.
 */
package com.torvibex.dictionary;

interface SearchQueryCallback {
    void onQueryChanged(String query, Integer position, boolean flag);
}

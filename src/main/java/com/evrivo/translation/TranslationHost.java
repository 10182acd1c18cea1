/*
 * Declares what a translation host supplies: summary text, refresh, delivery of one or many
 * results, and index lookup.
 */
package com.evrivo.translation;

import java.util.Map;

public interface TranslationHost {
    CharSequence getSummary();

    void refresh();
    void onResults(Map items, String word);
    void onResult(Object res);

    int findIndex(String text, String list, String lang);
}

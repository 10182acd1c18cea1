/*
 * A stateless helper: an item is hidden when TranslationManager.findWordIndex returns a negative
 * index for it in the given dictionary.
 */
package com.evrivo.translation;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

/**
 * Hides list items whose word has no article of its own in the dictionary.
 */
public final class ArticleFilter {
    private ArticleFilter() {
    }

    public static boolean isHidden(Dictionary dictionary, WordItem item) {
        return TranslationManager.findWordIndex(dictionary, item) < 0;
    }
}

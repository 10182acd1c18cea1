/*
 * Branding that never hides an item, shows no header and disallows rotation. It also replaces the
 * word search with engine lookups when the current product is named "11866".
 */
package com.evrivo.branding;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;

public final class Dictionary11866Branding extends BrandConfig {
    
    @Override
    public final boolean shouldHideItem(WordItem wordItem, EngineController engine) {
        return false;
    }

    @Override
    public final int findWordIndex(com.evrivo.core.Dictionary dictionary, String search_word) {
        // For product 11866 try the engine lookups before the default search
        int index;
        if ("11866".equals(LaunchApplication.getCurrentProduct().name)) {
            // Engine lookups run in order: findWord with true, findSimilarWord, then findWord with
            // false. The first non-negative index is returned, and the inherited search runs only
            // when all three fail.
            index = dictionary.getEngine().findWord(search_word, true);
            if (index < 0) { index = dictionary.getEngine().findSimilarWord(search_word); }
            if (index < 0) { index = dictionary.getEngine().findWord(search_word, false); }
            if (index >= 0) return index;
        }
        index = super.findWordIndex(dictionary, search_word);
        return index;
    }
    
    @Override
    public final boolean showsHeader() { return false; }
    
    @Override
    public final boolean allowsRotation() { return false; }
}

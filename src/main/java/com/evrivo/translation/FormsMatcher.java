/*
 * True only when getWordFormsInternal returns a non-null, non-empty array for the item's word;
 * null and zero forms both count as no match.
 */
package com.evrivo.translation;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

/**
 * Tells whether the dictionary knows word forms for an item's word.
 */
public final class FormsMatcher {
    private FormsMatcher() {
    }

    public static boolean matches(Dictionary dictionary, WordItem item) {
        Object[] forms = dictionary.getWordFormsInternal(item.getWord());
        return forms != null && forms.length > 0;
    }
}

/*
 * Pairs a WordItem with its tab title; TranslationTabs builds the title with
 * BrandConfig.buildItemTitle when it creates each tab.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

final class TranslationItem {
    final WordItem item;
    final CharSequence title;

    private TranslationItem(final WordItem item, final CharSequence text) {
        super();
        this.item = item;
        this.title = text;
    }

    TranslationItem(final WordItem wordItem, final CharSequence charSequence, final byte b) {
        this(wordItem, charSequence);
    }
}

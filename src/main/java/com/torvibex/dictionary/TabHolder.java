/*
 * Pairs a translation tab's data with its inflated view; TranslationTabs stores the holder as the
 * view's tag for click handling.
 */
package com.torvibex.dictionary;

import android.view.View;

final class TabHolder {
    final TranslationItem item;
    final View view;

    private TabHolder(final TranslationItem translationItem, final View view) {
        super();
        this.item = translationItem;
        this.view = view;
    }

    TabHolder(final TranslationItem translationItem, final View view, final byte b) {
        this(translationItem, view);
    }
}

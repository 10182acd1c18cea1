/*
 * Translation-options listener for the favourites screen: an accepted word updates the list's half
 * selection, and a picked word is ignored.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

final class FavoritesWordListener extends AbstractTranslationOptions {
    final FavoritesActivity activity;

    FavoritesWordListener(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void acceptWord(WordItem wordItem) {
        activity.listController.updateHalfSelection(wordItem);
    }

    @Override
    public final void wordPicked(WordItem item) {

    }
}

/*
 * Reloads the favourites screen on the activity. It opens the store first, then refreshes the
 * breadcrumbs and the list. On tablets it also resets the translation fragment, found by its id in
 * the support fragment manager.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class RefreshFavoritesRunnable implements Runnable {
    final FavoritesActivity activity;

    RefreshFavoritesRunnable(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dictionaryStore.open();
        this.activity.updateBreadCrumbs();
        this.activity.reloadList();

        if (ScreenLayoutUtils.isTablet()) {
            ((TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id
                    .translation_fragment)).reset();
        }
    }
}

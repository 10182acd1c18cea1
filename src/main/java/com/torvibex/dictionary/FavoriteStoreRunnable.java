package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * Deletes the folder row named by the item's word from the open folder: the yes action of the
 * favourites delete question.
 */
final class FavoriteStoreRunnable implements Runnable {
    final FavoritesActivity activity;
    final WordItem item;

    FavoriteStoreRunnable(final FavoritesActivity activity, final WordItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.dictionaryStore.removeFolder(this.item.getWord(), this.activity.folderStack.getWords());
    }
}

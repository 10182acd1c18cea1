package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * Deletes the word from the open folder: the yes action of the favourites delete question.
 */
final class FavoriteMoveRunnable implements Runnable {
    final FavoritesActivity activity;
    final WordItem item;

    FavoriteMoveRunnable(final FavoritesActivity activity, final WordItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.dictionaryStore.removeItemFrom(this.item, this.activity.folderStack.getWords());
    }
}

package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * Stores a word under the next queued folder entry.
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
        // Each run removes one queue entry; running with an empty queue throws.
        this.activity.dictionaryStore.store(this.item.getWord(), this.activity.folderStack.dequeue());
    }
}

package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * Moves an item to the next queued folder entry.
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
        // Each run removes one queue entry; running with an empty queue throws.
        this.activity.dictionaryStore.move(this.item, this.activity.folderStack.dequeue());
    }
}

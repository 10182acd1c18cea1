/*
 * Selects the list row matching a broadcast's FOLDER_NAME extra, found through the adapter's
 * indexOfPrefix.
 */
package com.torvibex.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FolderNameReceiver extends BroadcastReceiver {
    final FavoritesActivity activity;

    FolderNameReceiver(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final int folderIndex = this.activity.wordAdapter.indexOfPrefix(intent.getStringExtra("FOLDER_NAME"));
        // A negative index means no match, and the broadcast is then ignored.
        if (folderIndex >= 0) {
            this.activity.listController.selectItem(folderIndex);
        }

    }
}

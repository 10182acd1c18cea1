/*
 * On every content change the fragment is marked for restore unless it is idle. A change on
 * HiddenBlocks.hideSettingsUri also clears the studied flag of the WordItem stored under "item" in
 * the fragment's pending arguments.
 */
package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.evrivo.core.WordItem;
import tr.com.velriza.dictionaries.HiddenBlocks;

final class ItemChangeObserver extends ContentObserver {
    final TranslationFragment fragment;

    ItemChangeObserver(TranslationFragment fragment2, Handler handler) {
        super(handler);
        fragment = fragment2;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        fragment.needsRestore = !fragment.idle;
        if (uri != null && uri.equals(HiddenBlocks.hideSettingsUri)) {
            // The value under "item" must be a WordItem, or the cast throws.
            if (fragment.pendingArgs != null && fragment.pendingArgs.containsKey("item")) {
                ((WordItem) fragment.pendingArgs.getSerializable("item")).setStudied(false);
            }
        }
    }
}

/*
 * Runs after a purchase restore succeeds and resets the TranslationFragment reached through the
 * listener that created it.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.EmptyRestoreListener;

final class DialogCallback extends EmptyRestoreListener {
    final ShowDialogClickListener owner;

    DialogCallback(ShowDialogClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onSuccess() {
        owner.fragment.reset();
    }
}

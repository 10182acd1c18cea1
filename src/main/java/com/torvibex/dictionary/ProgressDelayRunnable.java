/*
 * Shows the loading view's progress indicator after a delay, but only if the fragment is still in
 * action mode. The loading view's tag must still be the one captured when this runnable was built.
 */
package com.torvibex.dictionary;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ProgressDelayRunnable implements Runnable {
    final TranslationViewListener owner;
    private Object tag;

    ProgressDelayRunnable(TranslationViewListener listener) {
        owner = listener;
        tag = owner.fragment.loadingView.getTag();
    }

    @Override
    public final void run() {
        // The tags are compared by reference, so a runnable posted for an older word does nothing
        // once a newer word has been tagged.
        if (owner.fragment.actionMode && owner.fragment.loadingView.getTag() == tag) {
            owner.fragment.loadingView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }
}

/*
 * On click, stops the fragment's audio first and then calls showPopup with a null word, scroll
 * target and selection line.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final TranslationFragment fragment;

    ClearClickListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.stopAudio();
        fragment.showPopup(null, null, null);
    }
}

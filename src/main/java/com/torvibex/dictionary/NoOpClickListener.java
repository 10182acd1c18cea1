/*
 * A click listener whose onClick does nothing; it keeps the fragment it was created with.
 */
package com.torvibex.dictionary;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final TranslationFragment fragment;

    NoOpClickListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onClick(View view) {
    }
}

/*
 * A PenReaderView built with fixed options plus the space and arrow drawables, which refreshes the
 * fragment's search hint after every visibility change it dispatches.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.view.View;

import com.application.PenReaderInApp.PenReaderView;
import com.input.PenNative.IPenreaderInput;

import tr.com.velriza.dictionaries.R;

final class PenReaderWidget extends PenReaderView {
    final WordsFragmentDictionary dictionary;

    PenReaderWidget(WordsFragmentDictionary dictionary, Context context, IPenreaderInput input, String code) {
        super(context, input, null, true, code, true, R.drawable.sym_keyboard_space, R.drawable.arrow_down_float);
        this.dictionary = dictionary;
    }

    @Override
    protected final void dispatchVisibilityChanged(View view, int visibility) {
        // Calls the base dispatch before updating the hint, so the normal visibility handling is
        // never skipped.
        super.dispatchVisibilityChanged(view, visibility);
        this.dictionary.updateSearchHint();
    }
}

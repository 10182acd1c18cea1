/*
 * Gives its view focus on a touch-down when the view lacks it, and returns false so the touch
 * still reaches the view's normal handling.
 */
package com.torvibex.dictionary;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {
    final WordsFragmentDictionary dictionary;

    FocusOnTouchListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
        }

        return false;
    }
}

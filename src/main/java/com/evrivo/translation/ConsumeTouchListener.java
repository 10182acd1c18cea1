/*
 * Swallows every touch on the view it is set on by returning true, so that view never handles the
 * event itself.
 */
package com.evrivo.translation;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final TranslationView owner;

    ConsumeTouchListener(TranslationView view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}

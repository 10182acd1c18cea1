/*
 * Touch interceptor that dismisses its popup on ACTION_OUTSIDE and consumes that event; all other
 * touches return false and pass through.
 */
package com.torvibex.dictionary;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {
    final BasePopupWindow popup;

    OutsideTouchListener(BasePopupWindow popup) {
        this.popup = popup;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}

/*
 * Key listener that consumes nothing: returning false leaves every key event to the popup's normal
 * handling.
 */
package com.torvibex.dictionary;

import android.view.KeyEvent;
import android.view.View;

final class NoOpKeyListener implements View.OnKeyListener {
    final TramPopupWindow popup;

    NoOpKeyListener(TramPopupWindow popup) {
        this.popup = popup;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * Hides the keyboard on the fragment whenever a touch ends or a tap is pressed. Presses closer
 * than 200 ms to the last accepted press are ignored, but touch-up events are not debounced.
 */
package com.torvibex.dictionary;

import android.view.MotionEvent;

import com.evrivo.widget.TouchCallback;

final class TapDebounceListener implements TouchCallback {
    final TranslationFragment fragment;
    /**
     * Minimum gap in milliseconds between accepted presses.
     */
    private final long debounceInterval;
    private long lastClickTime;

    TapDebounceListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
        debounceInterval = 200;
        lastClickTime = 0;
    }

    @Override
    public final void onMotion(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.hideKeyboardAll();
        }
    }

    @Override
    public final void onTapped(boolean press) {
        if (press) {
            final long currentClickTime = System.currentTimeMillis();
            // With presses at 1000 and 1150 ms, the second is dropped since 150 is under 200, and
            // lastClickTime stays 1000.
            if (currentClickTime - lastClickTime >= debounceInterval) {
                lastClickTime = currentClickTime;
                fragment.hideKeyboardAll();
            }
        }
    }
}

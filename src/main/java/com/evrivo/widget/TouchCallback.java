package com.evrivo.widget;

import android.view.MotionEvent;

/**
 * Touch hook of WebView: every motion event, and press (down) / release (up or cancel).
 */
public interface TouchCallback {
    void onMotion(MotionEvent event);

    void onTapped(boolean press);
}

package com.evrivo.widget;

/**
 * Told by SwitcherLayout of a horizontal swipe: forward when the finger moved to the left,
 * distance is the signed horizontal distance moved in pixels.
 */
public interface SwipeListener {
    void onSwipe(boolean forward, float distance);
}

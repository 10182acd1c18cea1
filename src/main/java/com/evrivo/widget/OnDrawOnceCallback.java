package com.evrivo.widget;

/**
 * Told once, after the first draw of an ImageViewDrawNotify.
 */
public interface OnDrawOnceCallback {
    void onDrawOnce();
}

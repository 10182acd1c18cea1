package com.evrivo.widget;

import android.view.View;

/**
 * Told after every draw of the view it is set on (see WebView.setOnDrawCallback).
 */
public interface OnDrawCallback {
    void onDraw(View view);
}

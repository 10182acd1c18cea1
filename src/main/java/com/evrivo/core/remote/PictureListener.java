/*
 * Attached to a WebView, it reacts to the first new picture by detaching itself and posting a
 * CaptureRunnable built from this listener onto the view's message queue.
 */
package com.evrivo.core.remote;

import android.graphics.Picture;
import android.webkit.WebView;

/**
 * Waits for the render view's first picture, then posts the capture once.
 */
final class PictureListener implements WebView.PictureListener {
    final RenderRunnable renderer;
    final WebView view;

    PictureListener(final RenderRunnable renderer, final WebView view) {
        this.renderer = renderer;
        this.view = view;
    }

    @Override
    public final void onNewPicture(final WebView webView, final Picture picture) {
        // Detaching before posting keeps any later picture from queuing a second capture.
        this.view.setPictureListener(null);
        this.view.post(new CaptureRunnable(this));
    }
}

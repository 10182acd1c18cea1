/*
 * Renders a view into an ARGB_8888 bitmap and sends it back as the image reply to a remote
 * request, using the message, method and service reached through the listener's renderer. Any
 * failure turns into an error reply instead, and the service helper is released afterwards in
 * every case.
 */
package com.evrivo.core.remote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Messenger;

final class CaptureRunnable implements Runnable {
    final PictureListener listener;
    /**
     * Holds the request message's replyTo as it was when this runnable was built; run writes it
     * back before replying, so the reply targets that messenger even if the field changed in
     * between.
     */
    private Messenger savedReplyTo;

    CaptureRunnable(final PictureListener listener) {
        this.listener = listener;
        this.savedReplyTo = this.listener.renderer.messageval.replyTo;
    }

    @Override
    public final void run() {
        this.listener.renderer.messageval.replyTo = this.savedReplyTo;
        try {
            Bitmap image = null;
            try {
                image = Bitmap.createBitmap(listener.view.getWidth(), listener.view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas ic = new Canvas(image);
                listener.view.draw(ic);
                this.listener.renderer.owner.service.replyImage(this.listener.renderer.messageval, this.listener.renderer.methodval, image);
                try {
                    image.recycle();
                } catch (Exception e) {
                }
            } catch (Throwable e) {
                // Any Throwable, including a failed bitmap allocation, becomes an error reply; an
                // IllegalArgumentException with a null message gives the text ending in
                // "(IllegalArgumentException)".
                this.listener.renderer.owner.service.replyError(this.listener.renderer.messageval,
                        "Error while creating image of translation (" + e.getClass().getSimpleName() + ((e.getMessage() == null) ? "" : (": " + e.getMessage())) + ")",
                        e);
            }
        } finally {
            listener.renderer.owner.service.helper.release();
        }
    }
}

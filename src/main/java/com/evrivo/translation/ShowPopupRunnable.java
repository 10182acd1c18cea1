/*
 * Deferred task that passes the stored x and y to showPopup on the bridge's translation session
 * when run.
 */
package com.evrivo.translation;

final class ShowPopupRunnable implements Runnable {
    final JsBridge host;
    final int x;
    final int y;

    ShowPopupRunnable(JsBridge jsbridge, int x, int y)
    {
        host = jsbridge;
        this.x = x;
        this.y = y;
    }

    public final void run()
    {
        host.translation.session.showPopup(x, y);
    }
}

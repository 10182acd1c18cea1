/*
 * Main-thread task queued by the bridge's showPopup that passes the page coordinates to the engine
 * controller's showPopup.
 */
package com.evrivo.translation;

final class PopupRunnable implements Runnable {
    final JsBridge2 bridge;
    final int x;
    final int y;

    PopupRunnable(JsBridge2 jsbridge, int x, int y) {
        bridge = jsbridge;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        bridge.host.wordCore.showPopup(x, y);
    }
}

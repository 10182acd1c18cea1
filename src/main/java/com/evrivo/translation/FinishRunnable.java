/*
 * Deferred task that scrolls the bridge's translation to its highlight when run.
 */
package com.evrivo.translation;

final class FinishRunnable implements Runnable {
    final JsBridge host;

    FinishRunnable(JsBridge jsbridge) {
        host = jsbridge;
    }

    public final void run() {
        host.translation.scrollToHighlight();
    }
}

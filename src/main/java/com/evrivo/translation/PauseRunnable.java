package com.evrivo.translation;

final class PauseRunnable
    implements Runnable {
    final JsBridge host;

    PauseRunnable(JsBridge jsbridge) {
        host = jsbridge;
    }

    /**
     * Deferred call; when run it calls showMorphology on the bridge's translation.
     */
    public final void run() {
        host.translation.showMorphology();
    }
}

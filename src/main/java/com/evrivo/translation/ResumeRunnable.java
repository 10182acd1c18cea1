package com.evrivo.translation;

final class ResumeRunnable
    implements Runnable {
    final JsBridge host;

    ResumeRunnable(JsBridge jsbridge) {
        host = jsbridge;
    }

    /**
     * Deferred call; when run it calls pronounce on the bridge's translation.
     */
    public final void run() {
        host.translation.pronounce();
    }
}

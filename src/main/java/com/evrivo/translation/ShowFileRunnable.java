package com.evrivo.translation;

final class ShowFileRunnable implements Runnable {
    final JsBridge host;
    final String first;
    final String second;

    ShowFileRunnable(JsBridge host, String text, String styleRef) {
        this.host = host;
        first = text;
        second = styleRef;
    }

    public final void run() {
        // Deferred call to JsBridge.translateWord with both strings in the order received.
        JsBridge.translateWord(host, first, second);
    }
}

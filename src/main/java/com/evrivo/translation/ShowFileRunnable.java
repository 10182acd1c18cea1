package com.evrivo.translation;

final class ShowFileRunnable implements Runnable {
    final JsBridge host;
    final String first;
    final String second;

    ShowFileRunnable(JsBridge host, String s, String s1) {
        this.host = host;
        first = s;
        second = s1;
    }

    public final void run() {
        // Deferred call to JsBridge.translateWord with both strings in the order received.
        JsBridge.translateWord(host, first, second);
    }
}

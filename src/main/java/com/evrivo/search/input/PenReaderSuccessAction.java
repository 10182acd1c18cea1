/*
 * Posts a PenReaderPostAction to a new Handler on the current thread's looper, so the follow-up
 * runs after the success dialog callback returns.
 */
package com.evrivo.search.input;

import android.os.Handler;

final class PenReaderSuccessAction implements Runnable {
    final PenReaderDownloadListener owner;
    
    PenReaderSuccessAction(final PenReaderDownloadListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        new Handler().post(new PenReaderPostAction(this));
    }
}

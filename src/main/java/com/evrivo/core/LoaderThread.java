/*
 * Owns a background thread named loader with its own looper. post queues runnables to run one at a
 * time on that thread, and quit stops the looper, dropping any work not yet started.
 */
package com.evrivo.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class LoaderThread
{
    private Handler handler;
    private Looper looper;
    final EngineController owner;
    
    public LoaderThread(final EngineController owner) {
        this.owner = owner;
        final HandlerThread thread = new HandlerThread("loader");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new Handler(this.looper);
    }
    
    public final void quit() {
        if (this.looper != null) {
            this.looper.quit();
        }
    }
    
    public final void post(final Runnable runnable) {
        this.handler.post(runnable);
    }
}

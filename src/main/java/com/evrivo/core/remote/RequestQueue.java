/*
 * Runs requests one at a time through the service. add() copies a message into pending and starts
 * it when the queue is idle. next() hands the message to service.process, and it stays current
 * until release(). If process() calls flush() before it returns, the request stays current;
 * otherwise next() releases it at once.
 */
package com.evrivo.core.remote;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * Runs the lookup requests of other apps one after another, in the order they came, so their
 * replies leave in that order too. A request whose image is rendered off-screen is handed over
 * to the render (flush) and ends when the capture has replied (release); any other request ends
 * as soon as the service has answered it.
 */
final class RequestQueue {
    private final OpenDictionaryAPIService service;
    private final Handler handler;
    private final LinkedList pending = new LinkedList();
    /**
     * The request being processed, or null when idle; a null value is what lets add() start work.
     */
    private Message current;
    /**
     * Set by flush() during process() and read right after process() returns.
     */
    private boolean handedOver;

    RequestQueue(final OpenDictionaryAPIService service, final Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    /**
     * Queues a copy of the request: the handler recycles the message it delivered.
     */
    final void add(final Message msg) {
        pending.addLast(Message.obtain(msg));
        // Work starts here only when the queue is idle; otherwise the request waits for release().
        if (current == null) {
            next();
        }
    }

    /**
     * The current request continues in an off-screen render, which releases it when done.
     */
    final void flush() {
        handedOver = true;
    }

    /**
     * The current request is answered; the next one starts.
     */
    final void release() {
        if (current != null) {
            current.recycle();
            current = null;
        }
        handedOver = false;
        if (!pending.isEmpty()) {
            // Posting instead of calling next() directly lets next()'s own call to release()
            // return first. Without this, a run of requests answered at once would nest ever
            // deeper calls.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // add() may have started a request before this post runs; the check keeps two
                    // requests from being current at once.
                    if (current == null) {
                        next();
                    }
                }
            });
        }
    }

    private void next() {
        if (pending.isEmpty()) {
            return;
        }
        current = (Message) pending.removeFirst();
        // Cleared before process() so that only a flush() made for this request counts.
        handedOver = false;
        service.process(current);
        if (!handedOver) {
            release();
        }
    }
}

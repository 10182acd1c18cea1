/*
 * Runnable that SearchProgressListener posts on the search Handler when the engine reports -1; it
 * reads the listener's request only while that request is not cancelled.
 */
package com.evrivo.core;

final class SearchCheckTask implements Runnable {
    final SearchProgressListener progressListener;

    SearchCheckTask(SearchProgressListener listener) {
        progressListener = listener;
    }

    @Override
    final public void run() {
        if (!progressListener.request.isCancelled()) {
            SearchRequest searchRequest = progressListener.request;
        }
    }
}

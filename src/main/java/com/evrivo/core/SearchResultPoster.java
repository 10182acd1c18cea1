/*
 * Runs on the Handler thread after performSearch returns. It passes the result to onResult unless
 * the request is cancelled, then clears currentRequest and starts the pending request if it is
 * still live.
 */
package com.evrivo.core;

final class SearchResultPoster implements Runnable {
    final SearchExecutor executor;
    final int result;

    SearchResultPoster(SearchExecutor searchExecutor, int result) {
        executor = searchExecutor;
        this.result = result;
    }

    @Override
    final public void run() {
        if (!executor.currentRequest.isCancelled())
            executor.currentRequest.onResult(result);

        executor.currentRequest = null;
        if (executor.currentRequest == null && executor.pendingRequest != null) {
            if (!executor.pendingRequest.isCancelled()) {
                executor.currentRequest = executor.pendingRequest;
                executor.start();
            }
            // Dropped even when it was cancelled.
            executor.pendingRequest = null;
        }
    }
}

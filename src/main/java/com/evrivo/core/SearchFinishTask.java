/*
 * Runs on the Handler thread after the progress listener ends a search. It calls onComplete unless
 * the request was cancelled, clears the current request, and starts the pending one if it is still
 * live.
 */
package com.evrivo.core;

final class SearchFinishTask implements Runnable {
    final SearchProgressListener progressListener;
    SearchFinishTask(SearchProgressListener listener) {
        progressListener = listener;
    }

    @Override
    final public void run() {
        if (!progressListener.request.isCancelled())
            progressListener.request.onComplete();
        progressListener.executor.currentRequest = null;
        if (progressListener.executor.currentRequest == null && progressListener.executor.pendingRequest != null) {
            if (!progressListener.executor.pendingRequest.isCancelled()) {
                progressListener.executor.currentRequest = progressListener.executor.pendingRequest;
                progressListener.executor.start();
            }
            // Pending is cleared whether or not it was started.
            progressListener.executor.pendingRequest = null;
        }
    }

}

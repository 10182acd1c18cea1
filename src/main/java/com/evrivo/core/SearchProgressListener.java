/*
 * Engine search callback for one request, created by SearchExecutor.start; it turns engine codes
 * into tasks posted on the executor's Handler.
 */
package com.evrivo.core;

final class SearchProgressListener implements SearchCallback {
    final SearchExecutor executor;
    SearchRequest request;

    SearchProgressListener(SearchExecutor task, SearchRequest request) {
        executor = task;
        this.request = request;
    }

    @Override
    public final boolean accept(int searchResult) {
        boolean result = true;
        if (!this.request.finished) {
            // Codes -2 and -3, or a cancel, mark the request finished, post a single
            // SearchFinishTask and return false, as every later call does. A code of -1 posts a
            // SearchCheckTask and returns true.
            if (-2 == searchResult || -3 == searchResult || this.request.isCancelled()) {
                this.request.finished = true;
                executor.handler.post(new SearchFinishTask(this));
                result = false;
            } else if (-1 == searchResult) {
                executor.handler.post(new SearchCheckTask(this));
            }
        } else
            result = false;

        return result;
    }
}

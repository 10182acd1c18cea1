/*
 * Describes one search by mode, list id and query. Subclasses receive onResult through
 * SearchResultPoster or onComplete through SearchFinishTask on the Handler thread.
 */
package com.evrivo.core;

import com.evrivo.search.SearchMode;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchRequest {
    SearchCallback callback;
    boolean finished;
    public final SearchMode type;
    public final int listId;
    public final String query;
    /**
     * Cancellation flag that only goes from false to true, so a cancelled request cannot be
     * revived.
     */
    private AtomicBoolean state;
    public SearchRequest(SearchMode type, int listId, String query) {
        this.type = type;
        this.listId = listId;
        this.query = query;
        this.state = new AtomicBoolean();
    }

    public abstract void onResult(int i);
    public abstract void onComplete();
    public final void cancel() { this.state.compareAndSet(false, true); }
    public final boolean isCancelled() { return this.state.get(); }

}

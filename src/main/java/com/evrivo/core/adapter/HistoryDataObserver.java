/*
 * Forwards cursor data-set changes and invalidation to its HistoryAdapter so that attached list
 * views redraw or drop their state.
 */
package com.evrivo.core.adapter;

import android.database.DataSetObserver;

final class HistoryDataObserver extends DataSetObserver {

	final HistoryAdapter outer;

	HistoryDataObserver(HistoryAdapter outer) {
		this.outer = outer;
	}

	@Override
	public final void onChanged() {
		outer.notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated() {
		outer.notifyDataSetInvalidated();
	}
}

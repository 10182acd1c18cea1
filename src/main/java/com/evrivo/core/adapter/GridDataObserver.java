/*
 * Rebuilds the controller's grid when the adapter reports its data as changed or invalidated, by
 * calling refresh in both cases.
 */
package com.evrivo.core.adapter;

import android.database.DataSetObserver;

final class GridDataObserver extends DataSetObserver {

	final ReorderGridController outer;

	GridDataObserver(ReorderGridController outer) {

		this.outer = outer;
	}

	@Override
	public void onChanged() {

		outer.refresh();
	}

	@Override
	public void onInvalidated() {

		outer.refresh();
	}
}

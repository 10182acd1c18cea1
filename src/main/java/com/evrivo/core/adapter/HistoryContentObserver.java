/*
 * Requeries its HistoryAdapter's cursor whenever the observed content changes, including changes
 * the adapter makes itself, on the handler's thread.
 */
package com.evrivo.core.adapter;

import android.database.ContentObserver;
import android.os.Handler;

final class HistoryContentObserver extends ContentObserver {

	final HistoryAdapter outer;

	HistoryContentObserver(HistoryAdapter outer, Handler handler) {
		super(handler);
		this.outer = outer;
	}

	@Override
	public final boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public final void onChange(boolean selfChange) {
		outer.requery();
	}
}

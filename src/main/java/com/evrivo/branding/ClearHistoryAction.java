/*
 * Clears the given history table through clearAll when run; MainBranding hands it to its
 * clear-history yes/no dialog.
 */
package com.evrivo.branding;

import com.evrivo.core.folders.HistoryTable;

/**
 * Clear history action
 * 
 * 
 */
final class ClearHistoryAction implements Runnable {

	final HistoryTable history;

	ClearHistoryAction(MainBranding main, HistoryTable history) {
		this.history = history;
	}

	@Override
	public void run() {
		history.clearAll();
	}
}

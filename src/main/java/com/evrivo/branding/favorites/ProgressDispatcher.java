/*
 * Passes progress and finish events to the registered listeners in the order they were added.
 * Removals requested during a notification are queued in toRemove and applied afterwards. This
 * lets a listener unregister from inside its callback without disturbing the iteration.
 */
package com.evrivo.branding.favorites;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProgressDispatcher implements ProgressListener {
	/**
	 * The flag is false while notifying and true afterwards. It starts false, so removals made
	 * before the first event are also queued until that event ends.
	 */
	private boolean locked;
	private List listeners = new ArrayList();
	private List toRemove = new ArrayList();

	@Override
	public final void onProgress(int completed, int total) {
		this.locked = false;

		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			ProgressListener lst = (ProgressListener) i.next();
			lst.onProgress(completed, total);
		}

		this.locked = true;
		// toRemove is cleared afterwards, so a listener that is re-added later stays registered.
		this.listeners.removeAll(this.toRemove);
		this.toRemove.clear();
	}

	public final void addListener(ProgressListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final void onFinished(boolean isSuccess) {
		this.locked = false;

		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			ProgressListener lst = (ProgressListener) i.next();
			lst.onFinished(isSuccess);
		}

		this.locked = true;
		this.listeners.removeAll(this.toRemove);
		this.toRemove.clear();
	}

	public final void removeListener(ProgressListener listener) {
		if (this.locked) {
			this.listeners.remove(listener);
		} else {
			// Removal is deferred until the current notification has finished
			this.toRemove.add(listener);
		}

	}
}

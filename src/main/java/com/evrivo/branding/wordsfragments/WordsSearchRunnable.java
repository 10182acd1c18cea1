/*
 * Deferred search step: shows the owner's current search text again, and does nothing while the
 * search field is null.
 */
package com.evrivo.branding.wordsfragments;

final class WordsSearchRunnable implements Runnable {
	final WordsCheckedChangeListener listener;

	WordsSearchRunnable(final WordsCheckedChangeListener aListener) {
		listener = aListener;
	}

	@Override
	public final void run() {
		if (listener.owner.searchInput != null)
			listener.owner.showText(listener.owner.searchInput.getText());
	}
}

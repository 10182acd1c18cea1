package com.torvibex.dictionary;

import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.WordItem;

/**
 * Tells whether a row of a list may be opened.
 */
public final class ItemChecker {
	private ItemChecker() {
	}

	/**
	 * A row opens when the engine has not locked it and the dictionary it comes from is open.
	 */
	public static boolean isAccessible(WordItem item, DictionaryDescriptor catalog) {
		return item != null && !item.isLocked() && catalog != null && catalog.hasDictionaries();
	}
}

/*
 * Orders FolderRecords, placing folders before words in every order and then ordering records of
 * the same type by the mutable sortOrder. The alphabetical orders swap arguments to
 * compareByAlphabet, which compares folders by case-insensitive text and words through
 * dictionary.compareTexts. The date orders compare timestamps. A sortOrder outside the four
 * handled cases throws IllegalStateException.
 */
package com.evrivo.core.adapter;

import android.text.TextUtils;

import com.torvibex.dictionary.SortOrder;
import com.evrivo.core.Dictionary;
import com.evrivo.core.folders.EntryType;
import com.evrivo.core.folders.FolderRecord;
import com.evrivo.core.folders.SpellWordRecord;

import java.util.Comparator;

final class WordItemComparator implements Comparator {

	private final Dictionary dictionary;
	/**
	 * Package-visible so FavoritesAdapter.changeSortOrder can change it between sorts; a null
	 * value makes the switch throw NullPointerException.
	 */
	SortOrder sortOrder;
	
	WordItemComparator(Dictionary dictionary, SortOrder sortOrder) {
		this.dictionary = dictionary;
		this.sortOrder = sortOrder;
	}
	
	private int compareByAlphabet(FolderRecord item1, FolderRecord item2) {
		if (item1.getType() != item2.getType()) {
			throw new IllegalStateException("Both items should be the same type");
		}
		if (item1.getType() == EntryType.FOLDER) {
			return item1.getText().compareToIgnoreCase(item2.getText());
		}
		else if (item1.getType() == EntryType.WORD) {
			SpellWordRecord word1 = (SpellWordRecord)item1;
			SpellWordRecord word2 = (SpellWordRecord)item2;
			return !TextUtils.isEmpty(word1.getWord()) && !TextUtils.isEmpty(word2.getWord()) ?
				dictionary.compareTexts(word1.getWord(), word2.getWord()) :
				dictionary.compareTexts(word1.getWord(), word2.getWord());
		}
		else {
			throw new IllegalStateException("Unsupported item type");
		}
	}
	
	/**
	 * Puts newer records first: with timestamps 10 for item1 and 20 for item2 it returns 1, so
	 * item1 sorts after item2.
	 */
	private static int compareByDate(FolderRecord item1, FolderRecord item2) {
		if (item1.getType() != item2.getType()) {
			throw new IllegalStateException("Both items should be the same type");
		}
		return Long.valueOf(item2.getTimestamp()).compareTo(Long.valueOf(item1.getTimestamp()));
	}

	@Override
	public final int compare(Object object1, Object object2) {
		FolderRecord item1 = (FolderRecord)object1;
		FolderRecord item2 = (FolderRecord)object2;
		// A folder compared with a word returns -1 and a word compared with a folder returns 1, so
		// the type check wins over the sort order, even in descending orders.
		if (item1.getType() != item2.getType()) {
			return item1.getType() == EntryType.FOLDER ? -1 : 1;
		}
		switch (sortOrder) {
			case ALPHABET_SORT_ASC:
				return compareByAlphabet(item1, item2);
			case ALPHABET_SORT_DESC:
				return compareByAlphabet(item2, item1);
			// Swapping the arguments turns the newest-first date comparison into oldest-first.
			case DATE_SORT_ASC:
				return compareByDate(item2, item1);
			case DATE_SORT_DESC:
				return compareByDate(item1, item2);
		}
		throw new IllegalStateException("Unsupported order type");
	}
}

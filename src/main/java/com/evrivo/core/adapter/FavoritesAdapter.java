/*
 * Shows a folder-and-word list from a cursor as adapter rows, sorted in memory rather than in
 * cursor order. The constructor builds a WordItemComparator, and reload copies every cursor row
 * into a FolderRecord through loadItems, sorts the records and notifies observers. Later requery
 * and changeSortOrder run reload again, so the items snapshot follows both the cursor contents and
 * the chosen order. Rows become WordItems only when read, through the inherited resolveItem. The
 * static helpers run the same load-and-sort on a cursor taken from a WordList, close that cursor,
 * and return WordItems that neighborsOf and filterVisible can work on.
 */
package com.evrivo.core.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.SortOrder;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.EntryFactory;
import com.evrivo.core.folders.EntryType;
import com.evrivo.core.folders.FolderRecord;
import com.evrivo.core.folders.WordList;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FavoritesAdapter extends HistoryAdapter {

	/**
	 * Always a WordItemComparator; changeSortOrder casts it to that type to change its order.
	 */
	private Comparator comparator;
	/**
	 * Sorted FolderRecord snapshot of the cursor, null only until the constructor's reload runs;
	 * positions in itemAt refer to this list, not to the cursor.
	 */
	private List items = null;
	
	public FavoritesAdapter(ActionBarActivity activity, Dictionary dictionary, Cursor cursor,
			SortOrder order) {
		super(activity, dictionary, cursor);
		comparator = new WordItemComparator(dictionary, order);
		// Runs after the super constructor has stored the cursor and registered its observers, so
		// the first snapshot is taken from a ready cursor.
		reload();
	}

	/**
	 * Returns (previous, next) around the first element equal to pivot, with null at either end,
	 * or null when pivot is absent; for [a, b, c] and pivot a the result is (null, b).
	 */
	public static Pair neighborsOf(List items, WordItem pivot) {
		Pair pair = null;
		int index = items.indexOf(pivot);
		if (index >= 0) {
			WordItem next = index + 1 < items.size() ? (WordItem)items.get(index + 1) : null;
			WordItem prev = index - 1 >= 0 ? (WordItem)items.get(index - 1) : null;
			pair = new Pair(prev, next);
		}
		return pair;
	}

	/**
	 * Synchronized on the class, so this method and searchFolderSorted never load at the same
	 * time. A null or closed cursor yields an immutable empty list.
	 */
	private synchronized static List loadItems(Cursor cursor, Comparator comparator) {
		List items;
		if (cursor == null) {
			items = Collections.emptyList();
		}
		else if (cursor.isClosed()) {
			items = Collections.emptyList();
		}
		else {
			int count = cursor.getCount();
			items = new ArrayList(count);
			// Rewinds first, since other reads such as HistoryAdapter.itemAt move the shared
			// cursor position; an empty cursor reports after-last at once, so nothing is added.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FolderRecord record = EntryFactory.createEntry(cursor);
				items.add(record);
				cursor.moveToNext();
			}
			Collections.sort(items, comparator);
		}
		return items;
	}

	/**
	 * Uses the sort order stored for the favorites screen in the application context.
	 */
	public static List searchFolder(Dictionary dictionary, WordList wordList, List sort) {
		return searchFolderSorted(dictionary, wordList, sort, FavoritesActivity.getSortOrder(LaunchApplication.getInstance()));
	}

	/**
	 * Throws IllegalArgumentException if any argument is null. The cursor is closed in the finally
	 * block even when loading throws, and each sorted record is then resolved to a WordItem.
	 */
	public synchronized static List searchFolderSorted(Dictionary dictionary, 
		WordList wordList, List sort, SortOrder sortOrder) {

		if (dictionary == null || wordList == null || sort == null) {
			throw new IllegalArgumentException("One of arguments is null: dictionary:" + dictionary + " persist:" + wordList + " folder:" + sort);
		}
	
		Cursor folderCursor = wordList.queryFolder(sort);
		List items1;
		try {
			items1 = loadItems(folderCursor, new WordItemComparator(dictionary, sortOrder));
		}
		finally {
			if (folderCursor != null) {
				folderCursor.close();
			}
		}
		// Resolution happens after the cursor is closed, which works because the records were
		// already copied out of it.
		List items = new ArrayList(items1.size());
		for (Object entry : items1) {
			WordItem item = resolveItem((FolderRecord)entry,
				dictionary);
			items.add(item);
		}
		return items;
	}

	/**
	 * Returns a new list without the placeholder items that resolveItem makes for folder records;
	 * the input list is left unchanged.
	 */
	public static List filterVisible(List items) {
		ArrayList visible = new ArrayList();
		for (Object entry : items) {
			WordItem item = (WordItem)entry;
			if (!WordItem.isPlaceholder(item)) {
				visible.add(item);
			}
		}
		return visible;
	}

	private void reload() {
		items = loadItems(cursor, comparator);
		notifyDataSetChanged();
	}
	
	/**
	 * Linear search that resolves every record and matches on list number and global id; it
	 * returns -1 when the cursor is closed or nothing matches. Each resolution may call into the
	 * dictionary, including selecting lists.
	 */
	public final int indexOfItem(WordItem item) {
		if (!cursor.isClosed()) {
			for (int index = 0; index < items.size(); ++index) {
				WordItem temp = resolveItem((FolderRecord)items.get(index),
					dictionary);
				if (temp.getListNumber() == item.getListNumber() && temp.getGlobalId() == item.getGlobalId()) {
					return index;
				}
			}
			return -1;
		}
		else {
			return -1;
		}
	}

	/**
	 * Returns the first folder record whose text collates at or after prefix, skipping word
	 * records. With folders "apple" and "banana" and prefix "b", the index of "banana" is
	 * returned. An empty or null prefix, or a closed cursor, gives -1.
	 */
	public final int indexOfPrefix(String prefix) {
		if (!cursor.isClosed() && !TextUtils.isEmpty(prefix)) {
			Collator collator = Collator.getInstance();
			// Canonical decomposition makes a precomposed accented letter and its
			// base-plus-combining form compare equal.
			collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
			for (int index = 0; index < items.size(); ++index) {
				FolderRecord record = (FolderRecord)items.get(index);
				if (record.getType() == EntryType.FOLDER && collator.compare(prefix,
					record.getText()) <= 0) {
					return index;
				}
			}
			return -1;
		}
		else {
			return -1;
		}
	}

	/**
	 * Reads from the sorted snapshot instead of moving the cursor as the parent does; returns null
	 * before loading or when position is not below the snapshot size.
	 */
	@Override
	public final WordItem itemAt(int position) {
		return items != null && items.size() > position ? resolveItem((FolderRecord)items.get(position),
			dictionary) : null;
	}

	/**
	 * Changes the order on the shared comparator and then reloads, which re-reads every cursor row
	 * before sorting.
	 */
	public final void changeSortOrder(SortOrder order) {
		((WordItemComparator)comparator).sortOrder = order;
		reload();
	}

	/**
	 * Called by the content observer; the snapshot is rebuilt only when the base requery actually
	 * refreshed the cursor.
	 */
	@Override
	protected final boolean requery() {
		boolean refreshed = super.requery();
		if (refreshed) {
			reload();
		}
		return refreshed;
	}
	
	@Override
	public final Object getItem(int position) {
		return itemAt(position);
	}
}

/*
 * Shows the rows of a cursor as word list items and releases that cursor in close. The constructor
 * registers a data-set observer that forwards change and invalidation to the adapter, and a
 * content observer that requeries the cursor. itemAt moves the cursor to a position, builds a
 * FolderRecord from that row, and turns it into a WordItem through resolveItem; BrandConfig binds
 * the row views. Subclasses reuse resolveItem and requery.
 */
package com.evrivo.core.adapter;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.EntryFactory;
import com.evrivo.core.folders.EntryType;
import com.evrivo.core.folders.FolderRecord;
import com.evrivo.core.folders.SpellWordRecord;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public class HistoryAdapter extends WordAdapter {

	/**
	 * Must be non-null when passed in, since the constructor registers observers on it directly.
	 */
	protected final Cursor cursor;
	private DataSetObserver dataObserver;
	private ContentObserver contentObserver;
	/**
	 * Computed once: true only if the current type is a dictionary, the brand's default flag is
	 * off, and the dictionary has a paired dictionary.
	 */
	public Boolean enabled;

	public HistoryAdapter(ActionBarActivity activity, Dictionary dictionary, Cursor cursor) {
		super(activity, dictionary);
		this.cursor = cursor;
		this.dataObserver = new HistoryDataObserver(this);
		cursor.registerDataSetObserver(dataObserver);
		// The no-argument Handler binds to the constructing thread's Looper, so content change
		// callbacks run on that thread.
		this.contentObserver = new HistoryContentObserver(this, new Handler());
		cursor.registerContentObserver(contentObserver);
		this.enabled = DictionaryType.detectCurrent().isDictionary()
			&& !BrandConfig.getInstance().defaultFlag()
			&& dictionary.hasPairedDictionary();
	}

	/**
	 * Handles three cases: a folder record becomes a placeholder that carries its text; a record
	 * that BrandConfig reports as not visible is built by hand below; any other record is resolved
	 * by the dictionary with the flag set to true.
	 */
	static WordItem resolveItem(FolderRecord entry, Dictionary dictionary) {
		WordItem item;
		if (entry.getType() == EntryType.FOLDER) {
			item = WordItem.newPlaceholder(entry.getText());
		}
		else if (!BrandConfig.getInstance().isRecordVisible(dictionary,
			(SpellWordRecord)entry)) {
			int listId;
			SpellWordRecord spell = (SpellWordRecord)entry;
			// A stored language name takes precedence over the stored list id, and the id chosen
			// from it is written back into the record.
			if (spell.getLanguage() != null) {
				listId = dictionary.selectDirectionByName(spell
					.getLanguage());
				spell.setListId(listId);
			}
			else {
				listId = spell.getListId();
			}
			// Changes the dictionary's current list; the language pair read just below comes from
			// that list, and the change persists for later callers.
			dictionary.selectList(listId);

			item = new WordItem();
			item.setWord(spell.getWord());
			item.setRealListId(listId);
			item.setSource(dictionary.getCurrentLanguagePair());

			// A lookup runs only for a non-null word in a sorted list; otherwise the hand-built
			// item is kept as it is.
			if (spell.getWord() != null && dictionary.isListSorted(listId)) {
				WordItem temp = dictionary
					.resolveItemFromRequest(spell, false);
				if (temp == null || temp.getSourceId() == -1) {
					// Not found in the stored list: try the other lists of the current word list
					List<Integer> lists = dictionary.getConfig().getLists(
						dictionary.getCurrentWordList().getType());
					// Tries the other lists of the current word list type in order until one
					// returns a source id other than -1. For lists [3, 5, 7] and listId 5, list 3
					// is tried and then 7. The list is copied so the config's own list stays
					// unchanged, and the record keeps the last list id tried.
					if (lists.size() > 1) {
						lists = new ArrayList<Integer>(lists);
						// The Integer cast selects remove(Object), removing the value listId
						// rather than the element at that index.
						lists.remove((Integer)listId);
						while (!lists.isEmpty()) {
							spell.setListId(lists.remove(0));
							spell.clearLanguage();
							temp = dictionary.resolveItemFromRequest(
								spell, false);
							if (temp != null && temp.getSourceId() != -1) {
								break;
							}
						}
					}
				}
				// If the lookup returned nothing, the hand-built item takes its place, so it still
				// gets an index and is made read-only.
				if(temp == null) {
					temp = item;
				}
				dictionary.assignItemIndex(temp);
				temp.makeReadOnly();
				item = temp;
			}
			item.setExtraInfo(spell.getExtrasKey());
		}
		else {
			item = dictionary.resolveItemFromRequest((SpellWordRecord)entry,
				true);
		}
		return item;
	}

	/**
	 * Moves the shared cursor position and returns null once the cursor is closed.
	 */
	public WordItem itemAt(int pos) {
		if(!cursor.isClosed()) {
			cursor.moveToPosition(pos);
			FolderRecord entry = EntryFactory.createEntry(cursor);
			return resolveItem(entry, dictionary);
		}
		else {
			return null;
		}
	}
	
	@Override
	public final ResultCallback getSelection() {
		return null;
	}

	@Override
	public final void bindView(int position, ClickEvent holder, WordItem item) {
		BrandConfig.getInstance().bindRow(holder, item, this);
	}

	@Override
	public final View createView() {
		return inflater.inflate(R.layout.list_item_history, null);
	}
	
	/**
	 * Returns false for a null or closed cursor, otherwise the result of Cursor.requery.
	 */
	protected boolean requery() {
		return cursor != null && !cursor.isClosed() && cursor.requery();
	}

	/**
	 * Unregisters both observers before closing, so no callbacks reach the adapter afterwards; the
	 * cursor is closed only if it is still open.
	 */
	public final void close() {
		if (cursor != null) {
			if (dataObserver != null) {
				cursor.unregisterDataSetObserver(dataObserver);
			}
			if (contentObserver != null) {
				cursor.unregisterContentObserver(contentObserver);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public int getCount() {
		// Reports zero rows after close, so attached lists show empty instead of reading a closed
		// cursor.
		return !cursor.isClosed() ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}
}

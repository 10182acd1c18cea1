/*
 * Lists a fixed number of dictionary entries for one variant and returns its own result callback
 * as the selection that row binding uses. With cacheItems the entries are read once in the
 * constructor; otherwise each one is read from the base adapter when requested.
 */
package com.evrivo.core.adapter;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;

public final class ResultListAdapter extends IndexedWordAdapter {

	private int count;
	private ResultCallback callback;
	private ArrayList items;

	public ResultListAdapter(ActionBarActivity activity, ResultCallback callback, Dictionary dictionary, int variant,
			int count, boolean cacheItems, boolean isEnabled) {

		super(activity, dictionary, variant);

		this.callback = callback;
		this.count = count;

		this.setShowHidden(isEnabled);

		// Loads entries 0 to count-1 through the base class, so later reads need no dictionary
		// access.
		if (cacheItems) {
			this.items = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				this.items.add((WordItem) super.getItem(i));
			}
		}
	}

	public WordItem itemAt(int position) {

		// Reads from the list once it exists; otherwise reads from the base adapter.
		return items == null ? (WordItem) super.getItem(position) : (WordItem) items.get(position);
	}

	@Override
	public ResultCallback getSelection() {

		return callback;
	}

	@Override
	public void bindView(int position, ClickEvent view, WordItem word) {

		BrandConfig.getInstance().bindItem(view, word, dictionary);
	}

	public void addItem(WordItem word) {

		if (items == null) {
			items = new ArrayList();
		}

		items.add(word);
	}

	@Override
	public View createView() {

		return inflater.inflate(R.layout.list_dict_item, null);
	}

	@Override
	public int getCount() {

		return this.count;
	}

	@Override
	public Object getItem(int position) {

		return itemAt(position);
	}
}

/*
 * Lists dictionary search results for one variant using the search row layout, and copies the
 * first count items into a list in the constructor. The count shown is the list's size, and
 * positions past the end of the list fall back to the base adapter.
 */
package com.evrivo.core.adapter;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;

public abstract class SearchListAdapter extends IndexedWordAdapter {

	private int count;
	private ArrayList items;

	public SearchListAdapter(ActionBarActivity activity, Dictionary dictionary, int variant, int count, boolean isEnabled) {

		super(activity, dictionary, variant);

		this.setShowHidden(isEnabled);
		this.count = count;

		// Each getItem(i) call here finds i past the part filled so far, so every entry comes from
		// the base adapter.
		if (items == null) {
			items = new ArrayList(this.count);

			for (int i = 0; i < this.count; i++) {
				items.add(getItem(i));
			}
		}
	}

	@Override
	public final void bindView(int position, ClickEvent view, WordItem item) {

		BrandConfig.getInstance().bindSearchItem(view, item, getSelection(), dictionary);
	}

	@Override
	public final View createView() {

		return inflater.inflate(R.layout.list_item_search, null);
	}

	@Override
	public int getCount() {

		return items != null ? items.size() : count;
	}

	@Override
	public Object getItem(int position) {

		return items == null || position >= items.size() ? super.getItem(position) : items.get(position);
	}
}

/*
 * Lists a dictionary's entries for one variant and can insert one extra row for a lookup result,
 * at the index given by getCheckedIndex. Rows after that index map to the entry one lower. getItem
 * and isEnabled both select the variant's list and put back the saved path before they read the
 * dictionary. Setting or clearing the result notifies observers, so the list redraws with or
 * without the extra row.
 */
package com.evrivo.core.adapter;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.LookupResult;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public abstract class LookupListAdapter extends IndexedWordAdapter {

	private int count;
	private LookupResult lookupResult;
	private ArrayList items;
	private List path;

	private LookupListAdapter(ActionBarActivity activity, Dictionary dictionary, int variant, int count) {

		super(activity, dictionary, variant);

		// The path current at construction is kept, so later reads can return the dictionary to it
		// if another path has become current.
		this.path = dictionary.getCurrentPath();
		this.count = count;
		this.viewMode = ViewMode.LIST;
	}

	public LookupListAdapter(ActionBarActivity activity, Dictionary dictionary, int variant, int count, boolean isEnabled) {

		this(activity, dictionary, variant, count);
		this.setShowHidden(isEnabled);
	}

	private boolean hasLookupResult() {

		return lookupResult != null;
	}

	@Override
	public void bindView(int position, ClickEvent view, WordItem item) {

		BrandConfig.getInstance().bindItem(view, item, getSelection(), dictionary);
	}

	public final void setLookupResult(LookupResult result) {

		lookupResult = result;
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {

		// Items can be disabled one by one through isEnabled, so not every item is enabled.
		return false;
	}

	@Override
	public View createView() {

		return inflater.inflate(R.layout.list_dict_item, null);
	}

	/**
	 * The inserted row sits at the result's word id, one further on when isKnown is set, and the
	 * index is -1 with no result; word id 4 with isKnown true gives 5.
	 */
	public final int getCheckedIndex() {

		int checkedIndex = -1;

		if (lookupResult != null) {
			checkedIndex = lookupResult.wordId;
			if (lookupResult.isKnown) {
				checkedIndex += 1;
			}
		}

		return checkedIndex;
	}

	public final void clearLookup() {

		if (hasLookupResult()) {
			lookupResult = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		// While a result is present, the count grows by one for the inserted row.
		return items != null ? items.size() : count + (hasLookupResult() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {

		if (items != null) {
			return items.get(position);
		}

		// The dictionary state is shared, so the variant and path are set again before every read.
		dictionary.selectList(variant);

		if (dictionary.getCurrentPath() != null && !dictionary.getCurrentPath().equals(path)) {
			dictionary.resetCurrentPath();
			dictionary.allIdsValid(path);
		}

		if (hasLookupResult()) {
			int checkedIndex = getCheckedIndex();
			if (position == checkedIndex) {
				return dictionary.createItemFromQuery(position, lookupResult);
			}
			// Example: with the inserted row at 5, position 7 reads entry 6, and position 5
			// returns the query item.
			if (position > checkedIndex) {
				position--;
			}
		}

		return super.getItem(position);
	}

	@Override
	public boolean isEnabled(int position) {

		dictionary.selectList(variant);
		if (dictionary.getCurrentPath() != null && !dictionary.getCurrentPath().equals(path)) {
			dictionary.resetCurrentPath();
			dictionary.allIdsValid(path);
		}

		if (hasLookupResult()) {
			int checkedIndex = getCheckedIndex();
			if (position == checkedIndex) {
				return true;
			}
			if (position > checkedIndex) {
				position--;
			}
		}

		int translationCount = dictionary.getTranslationCount(position);
		boolean selected = dictionary.isListSelected(position);
		// A regular row is enabled only if it has word text and either has translations or is a
		// selected list.
		return dictionary.getWordText(position) != null && (translationCount > 0 || selected);
	}
}

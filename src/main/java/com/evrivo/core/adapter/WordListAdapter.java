package com.evrivo.core.adapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Word list over a dictionary list, or, without a dictionary, over the rows added to it.
 */
public abstract class WordListAdapter extends WordAdapter {
	protected final List<WordItem> items = new ArrayList<WordItem>();

	public WordListAdapter(ActionBarActivity activity, Dictionary dictionary) {
		super(activity, dictionary);
	}

	public final void add(WordItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dictionary == null ? items.size() : dictionary.getWordCount();
	}

	@Override
	public WordItem getItem(int position) {
		return dictionary == null ? items.get(position) : (WordItem) super.getItem(position);
	}
}

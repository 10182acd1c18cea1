package com.evrivo.core.adapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.R;

/**
 * One level of a category tree (the Wissenswertes browser): the rows of one dictionary list, or
 * the top-level rows added one by one when there is no list. Category rows open a further level,
 * the others an article.
 */
public class HierarchyAdapter extends WordListAdapter {
	/**
	 * The dictionary list this level shows; -1 for the top level.
	 */
	public final int listNumber;
	private final int count;
	private final boolean fromList;
	private final ResultCallback selection;

	/**
	 * @param count the number of rows expected (the list size, or the number of top-level entries)
	 * @param fromList whether the rows are read from the dictionary list (else they are added)
	 * @param showHidden whether hidden entries of the list are shown
	 */
	public HierarchyAdapter(ActionBarActivity activity, ResultCallback selection, Dictionary dictionary,
			int listNumber, int count, boolean fromList, boolean showHidden) {
		super(activity, dictionary);
		this.selection = selection;
		this.listNumber = listNumber;
		this.count = count;
		this.fromList = fromList && dictionary != null;
		setShowHidden(showHidden);
	}

	@Override
	public int getCount() {
		// A list level never shows more rows than it was built for.
		return fromList ? Math.min(count, dictionary.getWordCount()) : items.size();
	}

	@Override
	public WordItem getItem(int position) {
		return fromList ? super.getItem(position) : items.get(position);
	}

	@Override
	public final ResultCallback getSelection() {
		return selection;
	}

	@Override
	public final void bindView(int position, ClickEvent holder, WordItem item) {
		BrandConfig.getInstance().bindRow(holder, item, this);
	}

	@Override
	protected android.view.View createView() {
		return inflater.inflate(R.layout.list_item_history, null);
	}
}

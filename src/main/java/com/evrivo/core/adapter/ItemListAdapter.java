/*
 * The constructors build the whole row list up front. For each ItemInfo they select its result
 * list in the dictionary and copy up to the requested number of words into items, with title
 * placeholders between groups. Rows are the items followed by the optional extra row. Word rows
 * are drawn by the superclass and bound through the brand's bindSearchItem, while the buy
 * placeholder gets its own promo layout.
 */
package com.evrivo.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

/**
 * Rows of search results taken from result lists of the engine. With one ItemInfo the rows are
 * the first info.start words of list info.end; with a list of them each info adds a title row
 * (info.name) followed by its info.start - 1 words. A placeholder row "buy" is shown as the promo
 * row that opens the buy screen.
 */
public abstract class ItemListAdapter extends IndexedWordAdapter {

	private static final String BUY_ROW = "buy";

	private final ArrayList items = new ArrayList();
	private WordItem extraItem;

	public ItemListAdapter(ActionBarActivity activity, Dictionary dictionary, ItemInfo info, EngineController controller) {
		super(activity, dictionary, info.end);
		addWords(info, info.start);
	}

	public ItemListAdapter(ActionBarActivity activity, Dictionary dictionary, List infos, EngineController controller) {
		// An empty list passes -1 as the list id and adds no rows.
		super(activity, dictionary, infos.isEmpty() ? -1 : ((ItemInfo) infos.get(0)).end);
		for (Object object : infos) {
			ItemInfo info = (ItemInfo) object;
			items.add(WordItem.newPlaceholder(info.name));
			// One less than start: a start of 5 gives the title plus four words.
			addWords(info, info.start - 1);
		}
	}

	private void addWords(ItemInfo info, int count) {
		// Leaves the dictionary on the last info's list. The count is clamped, so 10 asked with 6
		// words available adds 6, and zero or less adds none.
		dictionary.selectList(info.end);
		int available = Math.min(count, dictionary.getWordCount());
		for (int i = 0; i < available; i++) {
			items.add(dictionary.buildItemWithOptions(null, i, false, true));
		}
	}

	/**
	 * Appends a row after the results.
	 */
	public final void addItem(WordItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Sets the one row shown after all others; null removes it.
	 */
	public final void setExtraItem(WordItem item) {
		extraItem = item;
		notifyDataSetChanged();
	}

	private static boolean isBuyRow(WordItem item) {
		return WordItem.isPlaceholder(item) && BUY_ROW.equals(item.getWord());
	}

	@Override
	public int getCount() {
		return items.size() + (extraItem != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : extraItem;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView recycle promo rows separately from word rows; type 1 is the
		// buy row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isBuyRow((WordItem) getItem(position)) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title placeholders and the buy row cannot be clicked as rows.
		return !WordItem.isPlaceholder((WordItem) getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordItem item = (WordItem) getItem(position);
		if (!isBuyRow(item)) {
			return super.getView(position, convertView, parent);
		}
		// A recycled promo row is returned unchanged; any other convertView is not reused here.
		if (convertView != null && convertView.getTag() instanceof PromoViewHolder) {
			return convertView;
		}
		View root = inflater.inflate(R.layout.list_buy_item, null);
		Button button = (Button) root.findViewById(R.id.buy);
		button.setOnClickListener(new PromoViewHolder(this, button, root));
		// The check above looks for a PromoViewHolder as the root's tag, and the root takes the
		// button's tag here.
		root.setTag(button.getTag());
		return root;
	}

	@Override
	public void bindView(int position, ClickEvent view, WordItem item) {
		BrandConfig.getInstance().bindSearchItem(view, item, getSelection(), dictionary);
	}

	@Override
	public View createView() {
		return inflater.inflate(R.layout.list_item_search, null);
	}
}

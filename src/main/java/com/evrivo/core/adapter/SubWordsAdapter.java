/*
 * Lists words in sub-words view mode. Rows are bound as in the parent class, and then each row's
 * icon shows the dictionary's sub-word state for that position: an expand icon, a collapse icon,
 * or no icon for any other state. The row count comes from the dictionary, and every row is
 * enabled.
 */
package com.evrivo.core.adapter;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.jni.engine.EngineUtils;

import tr.com.velriza.dictionaries.R;

public abstract class SubWordsAdapter extends LookupListAdapter {

	public SubWordsAdapter(ActionBarActivity activity, Dictionary dictionary, int key, int listParams) {
		super(activity, dictionary, key, listParams, false);
		// Set after the super constructor, so it replaces any mode the parent classes assigned.
		viewMode = ViewMode.SUB_WORDS;
	}
	
	@Override
	public final void bindView(int position, ClickEvent holder, WordItem item) {
		super.bindView(position, holder, item);
		// Rows whose layout has no icon view are left as the parent bound them.
		if (holder.icon != null) {
			int state = getDictionary().checkSubwordsState(position);
			if (EngineUtils.EXPAND == state) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.list_sub_words_item_expand);
			}
			else if (EngineUtils.COLLAPSE == state) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.list_sub_words_item_collapse);
			}
			else {
				holder.icon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getCount() {
		return dictionary.getWordCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}

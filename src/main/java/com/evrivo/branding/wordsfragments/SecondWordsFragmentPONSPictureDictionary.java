/*
 * Shows one word list as a scrollable, reorderable grid instead of a search list, with the search
 * bar hidden. showText takes a pending list id from SettingsStore and searches for the word at
 * that index. The adapter is dropped in onStop and rebuilt in onResume, and the column counts are
 * fixed.
 */
package com.evrivo.branding.wordsfragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.torvibex.ActionBarActivity;
import com.draritia.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.core.Dictionary;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.core.adapter.WordAdapter;

import tr.com.velriza.dictionaries.R;

public class SecondWordsFragmentPONSPictureDictionary extends WordsFragmentPONSPictureDictionary {

	@Override
	protected final View createItemView(Context context, AttributeSet attributeSet) {
		// The grid sits inside a ScrollView, and both are filled with the same colour so empty
		// space matches.
		View grid = new ReorderGridLayout(context, attributeSet);
		ScrollView scroller = new ScrollView(context);
		grid.setBackgroundResource(R.color.empty_space_fill_color);
		scroller.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scroller.setBackgroundResource(R.color.empty_space_fill_color);
		return scroller;
	}

	/**
	 * Fixed column counts that ignore the current adapter; for example, row 0 is {4, 6}.
	 */
	public static void applyGridColors(final int[][] columnCount) {
		columnCount[0][0] = 4;
		columnCount[0][1] = 6;
		columnCount[1][0] = 2;
		columnCount[1][1] = 3;
		columnCount[2][0] = 3;
		columnCount[2][1] = 4;
	}

	@Override
	protected final IndexedWordAdapter createDictionaryResultAdapter(ActionBarActivity context,
			Dictionary root) {
		return new SecondWordsListAdapter(this, context, root, root.getCurrentListIndex(),
				root.getWordCount(), highlightDictionaryResults());
	}

	@Override
	protected final void showText(CharSequence keyword, boolean addToHistory) {
		cancelPendingLoad();

		// The pending id is taken from the store. When it is null, the call only cancels the
		// pending load.
		Integer listIndex = SettingsStore.takePendingListId();

		if (wordsActivity != null && listIndex != null) {
			final Dictionary root = wordsActivity.dictionaryHolder.currentDictionary();
			final String searchWord = root.getWordText(listIndex.intValue());
			searchWord(searchWord, true, listIndex, false);
		}
	}

	@Override
	protected final void onColumnCountsReady(int[][] stateColors) {
		applyGridColors(stateColors);
	}

	@Override
	protected final boolean shouldAutoFocus() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the adapter that onStop cleared.
		if (wordsActivity != null && wordList.getAdapter() == null) {
			final Dictionary root = wordsActivity.dictionaryHolder.currentDictionary();
			wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, root));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		wordList.setAdapter2((WordAdapter) null);
	}

	@Override
	protected final void requestInputFocus() {
		super.requestInputFocus();
		if (wordsActivity != null) {
			// hide the search bar
			final View searchBar = wordsActivity.findViewById(R.id.search_bar);
			if (searchBar != null) {
				searchBar.setVisibility(View.GONE);
			}
		}
	}
}

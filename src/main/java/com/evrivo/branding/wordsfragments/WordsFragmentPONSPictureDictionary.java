/*
 * Abstract base for picture dictionary word fragments that lay words out in a grid. The column
 * count depends on device class and orientation. onCreateView installs a
 * PonsPictureInflaterFactory built with this fragment over the previous factory. Subclasses
 * provide createItemView and fill a column-count table once through onColumnCountsReady. The
 * current dictionary path is kept in items after view creation and reselected in onResume;
 * searchAndOpen does nothing here.
 */
package com.evrivo.branding.wordsfragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torvibex.dictionary.WordsActivity;
import com.torvibex.dictionary.WordsFragmentDictionary;
import com.draritia.bildwoerterbuch.view.ReorderGridLayout;

import java.lang.reflect.Array;
import java.util.List;

import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public abstract class WordsFragmentPONSPictureDictionary extends WordsFragmentDictionary {
	// implement in subclasses:
	protected abstract View createItemView(Context c, AttributeSet aAttrs);
	/**
	 * Receives a zeroed 3x2 table to fill: rows are phone, tablet and hi-res tablet; columns are
	 * portrait and any other orientation.
	 */
	protected abstract void onColumnCountsReady(final int[][] aCC);

	// local state
	protected List items = null;
	/**
	 * Built lazily by updateGridColumns; resetColumnCounts clears it so the next update asks the
	 * subclass again.
	 */
	private int[][] columnCounts = null;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateGridColumns();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Клонируем инфлейтер в контексте активности и подставляем свою фабрику поверх прежней
		final LayoutInflater i;
		// The inflater is cloned in the activity context, so the custom factory is set on the copy
		// and the caller's inflater keeps its own; the previous factory is handed to the new one.
		if (wordsActivity != null){
			final LayoutInflaterFactory old = LayoutInflaterCompat.getFactory(inflater);
			final Context c = wordsActivity;
			i = inflater.cloneInContext(c);
			final LayoutInflaterFactory fr = new PonsPictureInflaterFactory(this, old);
			LayoutInflaterCompat.setFactory(i, fr);
		}
		else
			i = inflater;

		final View result = super.onCreateView(i, container, savedInstanceState);
		
		// The path is kept so onResume can reset the current path and reselect these lists.
		if (wordsActivity != null)
			items = wordsActivity.dictionaryHolder.currentDictionary().getCurrentPath();
		updateGridColumns();
		return result;
	}

	@Override
	protected final void searchAndOpen(final String aSearchedWord) {}

	@Override
	public void onResume() {
		super.onResume();
		if (wordsActivity != null)
			wordsActivity.dictionaryHolder.currentDictionary().resetCurrentPath().selectLists(items);
	}

	public static int getColumnCount(final Context aContext, final int[][] aCC) {
		final Configuration config = aContext.getResources().getConfiguration();
		// The row index is 0 for a phone, 1 for a tablet and 2 for a hi-res tablet. The column is
		// 0 when orientation has the portrait bit, otherwise 1. For example, ORIENTATION_LANDSCAPE
		// is 2 and ORIENTATION_PORTRAIT is 1; since 2 & 1 is 0, a landscape tablet reads
		// aCC[1][1].
		final int i = ScreenLayoutUtils.isTablet() ? (ScreenLayoutUtils.isTabletHiRes() ? 2 : 1) : 0;
		final int ornt = (config.orientation & Configuration.ORIENTATION_PORTRAIT) == 0 ? 1 : 0;
		return aCC[i][ornt];
	}

	protected final void updateGridColumns() {
		if (wordList != null && wordsActivity != null) {
			final View v = wordList.getView();
			final WordsActivity a = wordsActivity;
			final int columnCount;
			if (a instanceof WordsActivity) {
				if (columnCounts == null) {
					columnCounts = (int[][])Array.newInstance(int.class, new int[]{3, 2});
					onColumnCountsReady(columnCounts);
				}
				columnCount = getColumnCount(a, columnCounts);
			} else
				columnCount = 1;

			// The count is applied to either grid type; any other list view is left unchanged.
			if (v instanceof ReorderGridLayout)
				((ReorderGridLayout)v).setColumnCount(columnCount);
			else if (v instanceof GridView)
				((GridView)v).setNumColumns(columnCount);
		}
	}

	protected final void resetColumnCounts() {
		columnCounts = null;
	}
}

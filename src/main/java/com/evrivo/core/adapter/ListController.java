/*
 * Lets callers drive either a reorderable grid layout or an AbsListView through one API. wrap
 * chooses the implementation from the view's runtime type and returns null for any other view.
 * Subclasses supply the adapter, selection, listeners and saving and restoring of state, while
 * getItemAt and getCount work through whichever adapter is set. updateHalfSelection compares a
 * given item with the selected row and pushes the result to HalfSelectable children of the wrapped
 * view.
 */
package com.evrivo.core.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draritia.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.core.WordItem;

public abstract class ListController {

	private View view;
	
	protected ListController(View layout) {
		view = layout;
	}
	
	/**
	 * The grid check comes first, so a ReorderGridLayout always gets the grid controller.
	 */
	public static ListController wrap(View layout) {
		return layout instanceof ReorderGridLayout ?
			new ReorderGridController((ReorderGridLayout)layout) :
			layout instanceof AbsListView ? new ListViewController((AbsListView)layout) : null;
	}

	public abstract ListView getListView();
	
	public abstract void scrollTo(int position);

	public abstract void setChecked(int position, boolean value);

	public abstract void restoreState(Parcelable state);

	public abstract void setHeader(View header);

	/**
	 * Half selection is on only when item is non-null, a row is selected, that row has an item,
	 * and the two differ in list, id or word. Marked items compare real list id and global id;
	 * others compare list number and source id. An item matching the selected one in all three
	 * shows no half selection.
	 */
	public final void updateHalfSelection(WordItem item) {
		boolean is = item != null;
		if (is) {
			int selected = getSelectedPosition();
			if (selected != -1) {
				WordItem select = (WordItem)getItemAt(selected);
				if (select != null) {
					boolean sameList, sameId;
					if (!item.isMarked()) {
						sameList = item.getListNumber() == select.getListNumber();
						sameId = item.getSourceId() == select.getSourceId();
					}
					else {
						sameList = item.getRealListId() == select.getRealListId();
						sameId = item.getGlobalId() == select.getGlobalId();
					}
					is = !sameList || !sameId || !item.getWord().equals(select.getWord());
				}
				else {
					is = false;
				}
			}
			else {
				is = false;
			}
		}
		// Only direct children of the wrapped view are updated, not deeper descendants.
		if (view instanceof ViewGroup) {
			ViewGroup root = (ViewGroup)view;
			for (int child = 0; child < root.getChildCount(); ++child) {
				View wrap = root.getChildAt(child);
				if (wrap instanceof HalfSelectable) {
					((HalfSelectable)wrap).setHalfSelection(is);
				}
			}
		}
	}
	
	public abstract void setOnItemClickListener(ItemClickListener listener);

	public abstract void setOnItemLongClickListener(ItemLongClickListener listener);

	public abstract void setOnScrollListener(ScrollStateListener listener);

	public abstract void setAdapter2(WordAdapter adapter);

	public abstract ListAdapter getAdapter();

	public abstract void selectItem(int position);

	public abstract int getSelectedPosition();

	public abstract Parcelable saveState();

	public abstract void clearSelection();

	public final View getView() {
		return view;
	}
	
	/**
	 * Out-of-range positions, or a missing adapter (count 0), give null instead of an exception.
	 */
	public final Object getItemAt(int position) {
		int count = getCount();
		return position >= 0 && position < count ? getAdapter().getItem(position) : null;
	}

	public final int getCount() {
		ListAdapter adapter = getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}
}

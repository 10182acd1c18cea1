/*
 * Adapts a platform AbsListView, either a ListView or a GridView, to the ListController
 * operations, mostly by passing each call straight to the view. Item click, long click and scroll
 * listeners are wrapped in forwarders built with this controller. Selection, checked state and
 * saved state come from the view's own choice and instance state. The constructor sets a
 * transparent selector drawn under the items, so rows show no built-in press highlight.
 */
package com.evrivo.core.adapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewController extends ListController {

	private AbsListView listView;

	ListViewController(AbsListView listView) {
		super(listView);

		this.listView = listView;

		this.listView.setSelector(new ColorDrawable(0x00000000));
		this.listView.setDrawSelectorOnTop(false);
	}

	@Override
	public ListView getListView() {
		// Returns null for a grid or any other AbsListView, so callers must handle the case where
		// there is no ListView.
		return listView instanceof ListView ? (ListView) listView : null;
	}

	@Override
	public void scrollTo(int position) {
		if (listView instanceof GridView) {
			((GridView) listView).setChoiceMode(position);
		} else if (listView instanceof ListView) {
			((ListView) listView).setChoiceMode(position);
		} else {
			listView.setChoiceMode(position);
		}
	}

	@Override
	public void setChecked(int position, boolean checked) {
		if (listView instanceof GridView) {
			((GridView) listView).setItemChecked(position, checked);
		} else if (listView instanceof ListView) {
			((ListView) listView).setItemChecked(position, checked);
		} else {
			listView.setItemChecked(position, checked);
		}
	}

	@Override
	public void restoreState(Parcelable state) {
		listView.onRestoreInstanceState(state);
	}

	@Override
	public void setHeader(View header) {
		// The given view becomes the list's empty view, which the platform shows only while the
		// adapter has no items.
		listView.setEmptyView(header);
	}

	@Override
	public void setOnItemClickListener(ItemClickListener listener) {
		// The forwarder is built with this controller, so the listener receives the controller
		// rather than the raw view.
		listView.setOnItemClickListener(new ItemClickForwarder(this, listener));
	}

	@Override
	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		listView.setOnItemLongClickListener(new ItemLongClickForwarder(this, listener));
	}

	@Override
	public void setOnScrollListener(ScrollStateListener listener) {
		listView.setOnScrollListener(new ScrollForwarder(this, listener));
	}

	@Override
	public void setAdapter2(WordAdapter adapter) {
		if (listView instanceof GridView) {
			((GridView) listView).setAdapter(adapter);
		} else if (listView instanceof ListView) {
			((ListView) listView).setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	@Override
	public void selectItem(int position) {
		listView.setSelection(position);
	}

	@Override
	public int getSelectedPosition() {
		if (listView instanceof GridView) {
			return ((GridView) listView).getCheckedItemPosition();
		} else if (listView instanceof ListView) {
			return ((ListView) listView).getCheckedItemPosition();
		}
		// The platform reports an invalid position here unless a single item is checked.
		return listView.getCheckedItemPosition();
	}

	@Override
	public Parcelable saveState() {
		return listView.onSaveInstanceState();
	}

	@Override
	public void clearSelection() {
		if (listView instanceof GridView) {
			((GridView) listView).clearChoices();
		} else if (listView instanceof ListView) {
			((ListView) listView).clearChoices();
		} else {
			listView.clearChoices();
		}
	}
}

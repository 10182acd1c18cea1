/*
 * Presents a ReorderGridLayout as a ListController by building one child view per adapter item,
 * instead of scrolling a platform list. Adapter changes reach refresh through a registered
 * observer. refresh clears the listeners on the cached views, updates the empty view and runs
 * RefreshTask, which rebuilds the children and stores them in views. Selection is only a single
 * position kept in this class, and scrolling, saving state and restoring state do nothing.
 */
package com.evrivo.core.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draritia.bildwoerterbuch.view.ReorderGridLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ReorderGridController extends ListController {

	ReorderGridLayout grid;
	WordAdapter adapter = null;
	private int selectedPosition = -1;

	ItemClickListener itemClickListener = null;
	ItemLongClickListener itemLongClickListener = null;

	/** Cache of inflated view references for each position. */
	ArrayList views = new ArrayList();

	/** Weak reference to the view shown while the adapter is empty. */
	WeakReference headerRef = new WeakReference(null);

	private DataSetObserver dataObserver = new GridDataObserver(this);
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * controller.
	 */
	private Handler handler = new Handler();
	private Runnable refreshTask = new RefreshTask(this);

	ReorderGridController(ReorderGridLayout grid) {
		super(grid);
		this.grid = grid;
	}

	final View.OnClickListener createClickListener(int position) {
		return itemClickListener != null ? new GridItemClickListener(this, position) : null;
	}

	final View.OnLongClickListener createLongClickListener(int position) {
		return itemLongClickListener != null ? new GridItemLongClickListener(this, position) : null;
	}

	final void refresh() {
		// Removing the pending task first means several calls within the 300 ms delay collapse
		// into one rebuild.
		handler.removeCallbacks(refreshTask);

		for (View view : (ArrayList<View>) views) {
			// Listeners are stripped so old views cannot fire for positions that may change before
			// the rebuild runs.
			if (view != null) {
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
			}
		}

		updateEmptyView();

		int count = adapter != null ? adapter.getCount() : 0;
		// With items the rebuild waits 300 ms; with none it runs at once, so the grid is cleared
		// right away.
		if (count > 0) {
			handler.postDelayed(refreshTask, 300);
		} else {
			refreshTask.run();
		}
	}

	private void updateEmptyView() {
		View emptyView = (View) headerRef.get();
		if (emptyView != null) {
			int adapterCount = adapter != null ? adapter.getCount() : 0;
			emptyView.setVisibility(adapterCount > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	public void scrollTo(int position) {
	}

	@Override
	public void setChecked(int position, boolean checked) {
		// Only one position is tracked; unchecking a position other than the selected one leaves
		// the selection as it is.
		if (checked) {
			selectedPosition = position;
		} else if (position == selectedPosition) {
			selectedPosition = -1;
		}
	}

	@Override
	public void restoreState(Parcelable state) {
		// no-op
	}

	@Override
	public void setHeader(View header) {
		// A weak reference, so the controller does not keep the empty view alive.
		this.headerRef = new WeakReference(header);
		updateEmptyView();
	}

	@Override
	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
		// Listeners on the existing views are replaced right away; views built later get theirs
		// from RefreshTask.
		for (int i = 0; i < views.size(); i++) {
			((View) views.get(i)).setOnClickListener(createClickListener(i));
		}
	}

	@Override
	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		this.itemLongClickListener = listener;
		for (int i = 0; i < views.size(); i++) {
			((View) views.get(i)).setOnLongClickListener(createLongClickListener(i));
		}
	}

	@Override
	public void setOnScrollListener(ScrollStateListener listener) {
		ViewParent parent = grid.getParent();
		// Scroll events are reported only when the grid sits directly inside a NestedScrollView;
		// otherwise no listener is attached.
		if (parent instanceof NestedScrollView) {
			((NestedScrollView) parent).setOnScrollChangeListener(new ScrollChangeForwarder(this, listener));
		}
	}

	@Override
	public void setAdapter2(WordAdapter adapter) {
		// The observer moves to the new adapter, so the old one no longer triggers refreshes.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}
		refresh();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void selectItem(int position) {
		// no-op for grid
	}

	@Override
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void clearSelection() {
		selectedPosition = -1;
	}
}

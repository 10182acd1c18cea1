/*
 * Forwards a long press on one grid cell to the controller's long click listener with that cell's
 * position, and returns whether the listener consumed it. With no adapter or no listener it
 * returns false, so the press is reported as not handled.
 */
package com.evrivo.core.adapter;

import android.view.View;

/**
 * Inner long click listener for a grid item.
 */
final class GridItemLongClickListener implements View.OnLongClickListener {

	private final int position;
	private final ReorderGridController owner;

	GridItemLongClickListener(ReorderGridController owner, int position) {

		this.owner = owner;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {

		boolean handled = false;
		if (owner.adapter != null && owner.itemLongClickListener != null) {
			ItemLongClickListener listener = owner.itemLongClickListener;
			owner.adapter.getItemId(position);
			handled = listener.onItemLongClick(owner, position);
		}
		return handled;
	}
}

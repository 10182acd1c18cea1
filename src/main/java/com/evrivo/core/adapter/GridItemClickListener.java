/*
 * Forwards a tap on one grid cell to the controller's item click listener, passing the position
 * fixed when the listener was made. The adapter and listener are read from the controller at click
 * time, and the tap does nothing while either is missing.
 */
package com.evrivo.core.adapter;

import android.view.View;

/**
 * Inner click listener for a grid item.
 */
final class GridItemClickListener implements View.OnClickListener {

	private final int position;
	private final ReorderGridController owner;

	GridItemClickListener(ReorderGridController owner, int position) {

		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		if (owner.adapter != null && owner.itemClickListener != null) {
			ItemClickListener listener = owner.itemClickListener;
			owner.adapter.getItemId(position);
			listener.onItemClick(owner, position);
		}
	}
}

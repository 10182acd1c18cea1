/*
 * Rebuilds the grid from the adapter in one pass. It shows the empty view only when there are no
 * items, resizes the view cache to the item count, then removes every child and adds one view per
 * position. Each view comes from the adapter's resolveView, with the cached view passed in for
 * reuse. Each view then gets fresh click listeners for its position and is placed with the row and
 * column span that BrandConfig gives for its item.
 */
package com.evrivo.core.adapter;

import android.util.Pair;
import android.view.View;

import com.draritia.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.WordItem;

final class RefreshTask implements Runnable {

	final ReorderGridController outer;

	RefreshTask(ReorderGridController outer) {

		this.outer = outer;
	}

	@Override
	public void run() {

		ReorderGridController controller = outer;
		int adapterCount = controller.adapter != null ? controller.adapter.getCount() : 0;
		View emptyView = (View) controller.headerRef.get();

		if (emptyView != null) {
			emptyView.setVisibility(adapterCount > 0 ? View.GONE : View.VISIBLE);
		}

		// The cache is padded with nulls or trimmed from the end until its size equals the count;
		// with a count of 3 and 5 cached views, the last two are dropped.
		if (controller.views.size() < adapterCount) {
			controller.views.ensureCapacity(adapterCount);
			int size = controller.views.size();
			for (int i = size; i < adapterCount; i++) {
				controller.views.add(null);
			}
		} else if (controller.views.size() > adapterCount) {
			int size = controller.views.size();
			for (int i = size; i > adapterCount; i--) {
				controller.views.remove(i - 1);
			}
		}

		controller.grid.removeAllViews();

		for (int position = 0; position < adapterCount; position++) {
			WordItem item = (WordItem) controller.adapter.getItem(position);
			View recycled = (View) controller.views.get(position);
			View view = controller.adapter.resolveView(position, item, recycled);

			if (controller.itemClickListener != null) {
				view.setOnClickListener(controller.createClickListener(position));
			}
			if (controller.itemLongClickListener != null) {
				view.setOnLongClickListener(controller.createLongClickListener(position));
			}

			controller.views.set(position, view);

			ReorderGridLayout.LayoutParams layoutParams = new ReorderGridLayout.LayoutParams();
			// The pair's first value is the row span and its second the column span.
			Pair span = BrandConfig.getInstance().pairFor(item);
			layoutParams.rowSpan = (Integer) span.first;
			layoutParams.columnSpan = (Integer) span.second;
			controller.grid.addView(view, layoutParams);
		}
	}
}

/*
 * Turns AbsListView scroll callbacks into ScrollStateListener calls and forwards only changes of
 * scroll state such as idle, touch scrolling and fling.
 */
package com.evrivo.core.adapter;

import android.widget.AbsListView;

final class ScrollForwarder implements AbsListView.OnScrollListener {

	final ListViewController owner;
	final ScrollStateListener listener;

	ScrollForwarder(ListViewController owner,
		ScrollStateListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
		// Only scroll state changes are forwarded.
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		listener.onScrollState(scrollState);
	}
}

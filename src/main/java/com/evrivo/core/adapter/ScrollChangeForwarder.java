/*
 * Reports each NestedScrollView scroll change to the scroll listener as state 1, followed at once
 * by state 0; the scroll offsets are not passed on.
 */
package com.evrivo.core.adapter;

import android.support.v4.widget.NestedScrollView;

final class ScrollChangeForwarder implements NestedScrollView.OnScrollChangeListener {

	final ReorderGridController owner;
	final ScrollStateListener listener;

	ScrollChangeForwarder(ReorderGridController owner, ScrollStateListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

		this.listener.onScrollState(1);
		this.listener.onScrollState(0);
	}
}

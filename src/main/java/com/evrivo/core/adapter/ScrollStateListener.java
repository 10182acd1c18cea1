/*
 * Receives the AbsListView scroll-state constant whenever scrolling starts, stops or flings.
 */
package com.evrivo.core.adapter;

public interface ScrollStateListener {
	
	void onScrollState(int scrollState);
}

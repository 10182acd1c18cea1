/*
 * Turns AdapterView long clicks into ItemLongClickListener calls with the owning
 * ListViewController and position, and returns the listener's result, so the listener decides
 * whether the long click is consumed.
 */
package com.evrivo.core.adapter;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickForwarder implements AdapterView.OnItemLongClickListener {

	final ListViewController owner;
	final ItemLongClickListener listener;
	
	ItemLongClickForwarder(ListViewController owner, ItemLongClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return listener.onItemLongClick(owner, position);
	}
}

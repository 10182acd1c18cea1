/*
 * Turns AdapterView item clicks into ItemClickListener calls that carry the owning
 * ListViewController and the position, and drops the view and row id.
 */
package com.evrivo.core.adapter;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {

	final ListViewController owner;
	final ItemClickListener listener;
	
	ItemClickForwarder(ListViewController owner, ItemClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		listener.onItemClick(owner, position);
	}
}

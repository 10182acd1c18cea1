/*
 * Receives an item click together with its list controller and clicked position.
 */
package com.evrivo.core.adapter;

public interface ItemClickListener {

	void onItemClick(ListController controller, int position);
}

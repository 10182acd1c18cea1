/*
 * Receives long clicks; returning true marks the event as handled.
 */
package com.evrivo.core.adapter;

public interface ItemLongClickListener {

	boolean onItemLongClick(ListController controller, int position);
}

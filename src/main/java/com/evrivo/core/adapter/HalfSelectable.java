/*
 * Marks a view that can show a half-selected state; stateAttrs holds the drawable state attribute
 * for it.
 */
package com.evrivo.core.adapter;

import tr.com.velriza.dictionaries.R;

public interface HalfSelectable {

	public void setHalfSelection(boolean is);
	
	public static final int[] stateAttrs = new int[] {
		
		R.attr.state_half_selection
	};
}

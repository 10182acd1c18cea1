/*
 * An immutable holder of five values, set once by the constructor without any checks.
 */
package com.evrivo.branding;

/**
 * The "expand/collapse all switch blocks" action of an article: whether it is offered, its icon
 * and menu id, and the state each switch block gets when it is used.
 */
public final class SwitchBlockInfo {
	public final boolean available;
	public final int iconId;
	public final int stateId;
	/**
	 * The arrays are stored as passed, not copied, so later changes by the caller show through
	 * here.
	 */
	public final int[] values;
	public final boolean[] selected;

	public SwitchBlockInfo(boolean available, int iconId, int stateId, int[] values, boolean[] selected) {
		this.available = available;
		this.iconId = iconId;
		this.stateId = stateId;
		this.values = values;
		this.selected = selected;
	}
}

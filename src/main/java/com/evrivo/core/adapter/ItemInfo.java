/*
 * Mutable record for one named entry, holding a start and end range, a fixed key and tag set,
 * expansion and flag display state, and an optional integer extra that stays null until set.
 */
package com.evrivo.core.adapter;

import java.util.HashSet;

public final class ItemInfo {

	public String name, title;
	public int start, end;
	public final String key;
	public final HashSet tags;
	public boolean expanded;
	/** Flag drawable name of the tab's language, shown when showFlag is set. */
	public String flag;
	public boolean showFlag;
	private Integer extra;
	
	public ItemInfo(String name, int start, int end, String key, HashSet tags) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.key = key;
		this.tags = tags;
	}

	public final Integer getExtra() {
		return extra;
	}

	public final void setExtra(Integer position) {
		this.extra = position;
	}
}

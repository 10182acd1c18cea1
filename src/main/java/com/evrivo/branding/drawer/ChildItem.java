/*
 * Entry in the language list that pairs display text with a Dictionary2 article. Entries sort by
 * ascending article index.
 */
package com.evrivo.branding.drawer;

import tr.com.velriza.dictionaries.Dictionary2;

final class ChildItem implements Comparable {
	public String text;
	public Dictionary2 article;
	final SettingsDrawerMenu owner;

	private ChildItem(SettingsDrawerMenu owner) {
		this.owner = owner;
	}

	ChildItem(SettingsDrawerMenu owner, byte unused) {
		this(owner);
	}

	@Override
	public final int compareTo(Object other) {
		ChildItem otherItem = (ChildItem) other;
		// Sorting is ascending by getIndex, so an entry with index 3 comes before one with index
		// 7.
		return this.article.getIndex() - otherItem.article.getIndex();
	}
}

/*
 * Int constants rather than an enum, so a brand hands a mode over as a plain int; the values 0 to
 * 7 are all distinct. The private constructor prevents instances.
 */
package com.evrivo.branding;

/**
 * Layout modes a brand picks for the word list screen: the height mode of the list header
 * (defaultHeight) and the place of the search box (getSearchLayout).
 */
public final class LayoutMode {
	public static final int DEFAULT = 0;
	public static final int COMPACT = 1;
	public static final int EMPTY_SCREEN = 2;
	public static final int SEARCH_FULL = 3;
	public static final int SEARCH_COMPACT = 4;
	public static final int ACTION_BAR = 5;
	public static final int DRAWER = 6;
	public static final int INLINE = 7;

	private LayoutMode() {
	}
}

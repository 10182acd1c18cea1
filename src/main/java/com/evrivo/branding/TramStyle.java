/*
 * Plain int constants 0 to 2, compared as ints; no instances can be made.
 */
package com.evrivo.branding;

/**
 * Styles of the search-mode popup (TramPopupWindow); the compact ones show a compact list
 * without the check and type icons.
 */
public final class TramStyle {
	public static final int DEFAULT = 0;
	public static final int COMPACT = 1;
	public static final int COMPACT_DRAWER = 2;

	private TramStyle() {
	}
}

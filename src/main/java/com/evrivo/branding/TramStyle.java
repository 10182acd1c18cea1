package com.evrivo.branding;

/**
 * Styles of the popup translation window; the compact ones leave out its title bar.
 */
public final class TramStyle {
	public static final int DEFAULT = 0;
	public static final int COMPACT = 1;
	public static final int COMPACT_DRAWER = 2;

	private TramStyle() {
	}
}

/*
 * SINGLE is an alias of DEFAULT, so both match the value 0.
 */
package com.evrivo.core.adapter;

/**
 * Display modes of the word adapters. SINGLE is the plain one-list mode.
 */
public final class ViewMode {

	public static final int DEFAULT = 0;
	public static final int SINGLE = DEFAULT;
	public static final int LIST = 1;
	public static final int SUB_WORDS = 2;

	private ViewMode() {
	}
}

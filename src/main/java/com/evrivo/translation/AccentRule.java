/*
 * Pairs a CSS class name with its CSS rule text, once for lower-case base letters and once for
 * upper-case ones.
 */
package com.evrivo.translation;

import android.util.Pair;

final class AccentRule {

	public final Pair<String, String> lowerCase;
	public final Pair<String, String> upperCase;

	public AccentRule(Pair<String, String> lowerCase, Pair<String, String> upperCase) {
		this.lowerCase = lowerCase;
		this.upperCase = upperCase;
	}
}

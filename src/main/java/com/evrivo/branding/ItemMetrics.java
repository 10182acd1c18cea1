/*
 * A mutable pair of a float scale and an integer count, with no behaviour.
 */
package com.evrivo.branding;

public final class ItemMetrics {
	public float scale;
	public int count;
}

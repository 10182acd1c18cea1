/*
 * Holds two final int values as an immutable pair that supports Java serialization.
 */
package com.evrivo.core;

import java.io.Serializable;

public final class IntPair implements Serializable {

	private static final long serialVersionUID = 113721L;
	public final int first;
	public final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}

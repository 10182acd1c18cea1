/*
 * Callback that takes a single int value and returns true to accept it.
 */
package com.evrivo.core;

public interface SearchCallback {
	boolean accept(int value);
}

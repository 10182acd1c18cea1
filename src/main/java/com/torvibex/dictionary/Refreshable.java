/*
 * Contract for objects that support a refresh and a reset.
 */
package com.torvibex.dictionary;

public abstract interface Refreshable {

    public abstract void refresh();

    public abstract void reset();
}

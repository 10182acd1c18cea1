/*
 * Single notification method, onComplete, that takes no arguments and returns nothing.
 */
package com.torvibex;

public interface Callback {
    public void onComplete();
}

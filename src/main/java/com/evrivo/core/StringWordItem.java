/*
 * Wraps a plain string as a WordItem by setting it as its word.
 */
package com.evrivo.core;

public final class StringWordItem extends WordItem {
    StringWordItem(String val) {
        setWord(val);
    }
}

/*
 * Holds a weak reference and a counter, which start as null and zero.
 */
package com.torvibex;

import java.lang.ref.WeakReference;

final class WeakRefHolder {
    WeakReference ref = null;
    int count = 0;
}

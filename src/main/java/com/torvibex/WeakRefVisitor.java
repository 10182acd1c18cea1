/*
 * Visitor called with an index and a weak reference, returning a boolean.
 */
package com.torvibex;

import java.lang.ref.WeakReference;

public interface WeakRefVisitor {
    boolean visit(int index, WeakReference ref);
}

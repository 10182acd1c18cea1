/*
 * Visitor that removes the entry at the given index from ActionBarActivity.activities when its
 * weak reference no longer resolves to an activity; visit always returns true.
 */
package com.torvibex;

import java.lang.ref.WeakReference;

final class WeakActivityCleaner implements WeakRefVisitor {
    final ActionBarActivity activity;

    WeakActivityCleaner(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean visit(int index, WeakReference ref) {
        if (ActionBarActivity.getActivity(ref) == null) ActionBarActivity.activities.remove(index);
        return true;
    }
}

/*
 * Visitor that resolves each weak reference to an activity and finishes it, unless it resolves to
 * null or is the OpenMarketActivity that created the visitor; visit always returns true.
 */
package com.torvibex;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class FinishOtherActivities implements WeakRefVisitor {
    final OpenMarketActivity activity;

    FinishOtherActivities(OpenMarketActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean visit(int index, WeakReference ref) {
        Activity other = ActionBarActivity.getActivity(ref);
        if (other != null && other != activity) {
            other.finish();
            new StringBuilder("finishing activity: ").append(other.getLocalClassName());
        }
        return true;
    }
}

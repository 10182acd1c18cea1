/*
 * Gesture listener bound to one page layout that passes down, fling and scroll events on to that
 * layout's gesture handlers. Each handler returns true, so the detector treats every such gesture
 * as consumed.
 */
package com.torvibex.dictionary;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.widget.SwitcherLayout;

final class SwitcherGestureListener
extends GestureDetector.SimpleOnGestureListener {
    private final SwitcherLayout layout;
    final PageSwitcher owner;

    public SwitcherGestureListener(PageSwitcher pageSwitcher, SwitcherLayout switcherLayout) {
        super();
        this.owner = pageSwitcher;
        this.layout = switcherLayout;
    }

    /**
     * onDown must return true, or GestureDetector would not deliver the scroll and fling events
     * that follow.
     */
    public final boolean onDown(MotionEvent motionEvent) {
        if (motionEvent != null) {
            this.layout.onGestureDown();
        }
        return true;
    }

    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Null events are skipped. Velocities are not passed on; the layout works from the two
        // events alone.
        if (!(motionEvent == null || motionEvent2 == null)) {
            this.layout.onGestureFling(motionEvent, motionEvent2);
        }
        return true;
    }

    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        if (!(motionEvent == null || motionEvent2 == null)) {
            this.layout.onGestureScroll(motionEvent, motionEvent2);
        }
        return true;
    }
}

package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical page of the article switcher. Every touch passes through its gesture detector (whose
 * listener calls onGestureDown/Scroll/Fling) before the children get it; a mainly horizontal move
 * of at least swipeDistance is told to the SwipeListener once per gesture.
 */
public class SwitcherLayout extends LinearLayout {
    /**
     * Least horizontal distance in pixels that counts as a swipe; also the distance of a swipe
     * started from code.
     */
    public static int swipeDistance = 100;

    private SwipeListener swipeListener;
    private GestureDetector gestureDetector;
    private boolean swiped;

    public SwitcherLayout(Context context) {
        super(context);
        init(context);
    }

    public SwitcherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        swipeDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setFillingListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void onGestureDown() {
        swiped = false;
    }

    /**
     * A slow drag counts once it has gone three times the swipe distance sideways.
     */
    public void onGestureScroll(MotionEvent start, MotionEvent current) {
        float dx = current.getX() - start.getX();
        float dy = current.getY() - start.getY();
        if (Math.abs(dx) >= 3 * swipeDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
            notifySwipe(dx);
        }
    }

    public void onGestureFling(MotionEvent start, MotionEvent end) {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        if (Math.abs(dx) >= swipeDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
            notifySwipe(dx);
        }
    }

    private void notifySwipe(float dx) {
        if (!swiped && swipeListener != null) {
            swiped = true;
            swipeListener.onSwipe(dx < 0, dx);
        }
    }
}

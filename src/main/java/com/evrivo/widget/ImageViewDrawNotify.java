package com.evrivo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view (the splash image) that tells its callback once, after it has been drawn.
 */
public class ImageViewDrawNotify extends ImageView {
    private OnDrawOnceCallback callback;

    public ImageViewDrawNotify(Context context) {
        super(context);
    }

    public ImageViewDrawNotify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewDrawNotify(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The callback is told after the next draw, so a view drawn before it was set still reports.
     */
    public void setOnDrawOnceCallback(OnDrawOnceCallback callback) {
        this.callback = callback;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        OnDrawOnceCallback once = callback;
        if (once != null) {
            callback = null;
            once.onDrawOnce();
        }
    }
}

package com.evrivo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Article WebView that reports each draw to an OnDrawCallback and each touch to a TouchCallback.
 */
public class WebView extends android.webkit.WebView {
    private OnDrawCallback drawCallback;
    private TouchCallback touchCallback;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDrawCallback(OnDrawCallback callback) {
        drawCallback = callback;
    }

    public void setOnScrollListener(TouchCallback callback) {
        touchCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCallback != null) {
            drawCallback.onDraw(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchCallback != null) {
            touchCallback.onMotion(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchCallback.onTapped(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchCallback.onTapped(false);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}

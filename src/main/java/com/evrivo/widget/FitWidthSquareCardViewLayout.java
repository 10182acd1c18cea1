package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Card of a picture grid: it takes the width it is given and is as tall as it is wide.
 */
public class FitWidthSquareCardViewLayout extends FrameLayout {

    public FitWidthSquareCardViewLayout(Context context) {
        super(context);
    }

    public FitWidthSquareCardViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

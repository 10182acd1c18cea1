/*
 * Base popup that is touchable, focusable and closes itself on an outside touch: the constructor
 * installs an OutsideTouchListener as touch interceptor and sets a background drawable so outside
 * touches actually get delivered.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    private Drawable background;
    
    BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new OutsideTouchListener(this));
        // A background is required for outside touches to reach the interceptor
        setBackgroundDrawable(background == null ? new BitmapDrawable() : background);
    }
}

/*
 * FrameLayout whose public interceptTouches flag, when true, claims every touch event before its
 * children see it. When the flag is false, the default interception rules apply.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GameLayout extends FrameLayout {

    public boolean interceptTouches;

    public GameLayout(Context context) {
        super(context);
    }

    public GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (interceptTouches) {
            // Returning true sends this gesture's remaining events to this layout's own
            // onTouchEvent instead of to the children.
            return true;
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}

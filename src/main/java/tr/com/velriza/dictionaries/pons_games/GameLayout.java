/*
 * Frame layout that can block touch input to its children. While gameOver is set, every touch is
 * intercepted so child views never receive it; otherwise interception falls back to normal
 * FrameLayout behaviour.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GameLayout extends FrameLayout {

    public boolean gameOver;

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
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (gameOver)
            return true;
        else
            return super.onInterceptTouchEvent(event);
    }

    public void setGameOver(boolean game_over) {
        gameOver = game_over;
    }
}

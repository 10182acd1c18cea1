/*
 * An animation that moves the resized view of an AnimateLayoutRunnable by rewriting its left and
 * top margins on every frame.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

final class LayoutMarginAnimation extends Animation {
    final AnimateLayoutRunnable runnable;

    LayoutMarginAnimation(AnimateLayoutRunnable animateLayoutRunnable) {
        this.runnable = animateLayoutRunnable;
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.runnable.resizedView.getLayoutParams();
        // The start and end params carry margins in their width and height fields, and leftMargin
        // goes linearly from one to the other. For example, 0 to 200 at f 0.25 gives 50, and the
        // int cast truncates any fraction.
        layoutParams.leftMargin = (int) (((float) this.runnable.startParams.width) + ((f) * ((float) (this.runnable.endParams.width - this.runnable.startParams.width))));
        layoutParams.topMargin = (int) (((float) this.runnable.startParams.height) + ((f) * ((float) (this.runnable.endParams.height - this.runnable.startParams.height))));
        // Setting the params again makes the changed margins trigger a new layout.
        this.runnable.resizedView.setLayoutParams(layoutParams);
    }
}

/*
 * Runs, when posted, a one-second move of one answer cell. Connectors are hidden first.
 * LayoutMarginAnimation then reads the start and end values back from this runnable's fields.
 * Blank answer cells are hidden right after the animation starts.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AnimateLayoutRunnable implements Runnable {
    final FrameLayout.LayoutParams endParams;
    final SnakeFragment fragment;
    final TextView resizedView;
    final FrameLayout.LayoutParams startParams;

    AnimateLayoutRunnable(SnakeFragment snakeFragment, TextView textView, FrameLayout.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2) {
        this.fragment = snakeFragment;
        this.resizedView = textView;
        this.startParams = layoutParams;
        this.endParams = layoutParams2;
    }

    @Override
    public final void run() {
        // Any exception is swallowed, so a failure in one step skips the steps after it without
        // any error.
        try {
            this.fragment.hideConnectors();
            Animation layoutMarginAnimation = new LayoutMarginAnimation(this);
            // The duration is 1000 ms. startAnimation returns at once, so hideBlankAnswerCells
            // runs while the move is still in progress.
            layoutMarginAnimation.setDuration(1000);
            this.resizedView.startAnimation(layoutMarginAnimation);
            this.fragment.hideBlankAnswerCells();
        } catch (Exception e) {
        }
    }
}

/*
 * An animation that slides one view between two positions by changing its left and top margins on
 * each frame. The start and end positions are carried in the width and height fields of two
 * FrameLayout params.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

final class ViewMoveAnimation extends Animation {
    final FrameLayout.LayoutParams endParams;
    final WordcombinatorFragment fragment;
    final View resizedView;
    final FrameLayout.LayoutParams startParams;

    ViewMoveAnimation(WordcombinatorFragment wordcombinatorFragment, View view, FrameLayout.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2) {
        this.fragment = wordcombinatorFragment;
        this.resizedView = view;
        this.startParams = layoutParams;
        this.endParams = layoutParams2;
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        // The view must already hold FrameLayout.LayoutParams, or the cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.resizedView.getLayoutParams();
        // Uses linear interpolation as f runs from 0 to 1. For example, start 100, end 300 and f
        // 0.5 give 100 + 0.5 * 200 = 200; the int cast truncates any fraction.
        layoutParams.leftMargin = (int) (((float) this.startParams.width) + ((f) * ((float) (this.endParams.width - this.startParams.width))));
        layoutParams.topMargin = (int) (((float) this.startParams.height) + ((f) * ((float) (this.endParams.height - this.startParams.height))));
        // Setting the params again requests a layout so the new margins take effect.
        this.resizedView.setLayoutParams(layoutParams);
    }
}

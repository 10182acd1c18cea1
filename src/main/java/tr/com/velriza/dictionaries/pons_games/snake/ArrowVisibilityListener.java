/*
 * Shows or hides the fragment's left and right scroll arrows each time the horizontal scroll view
 * moves. It compares the visible right edge with the inner layer's width.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import tr.com.velriza.dictionaries.R;

final class ArrowVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    final SnakeFragment fragment;
    final FrameLayout innerLayer;
    final HorizontalScrollView scrollView;

    ArrowVisibilityListener(SnakeFragment snakeFragment, HorizontalScrollView horizontalScrollView, FrameLayout frameLayout) {
        this.fragment = snakeFragment;
        this.scrollView = horizontalScrollView;
        this.innerLayer = frameLayout;
    }

    @Override
    public final void onScrollChanged() {
        int scrollX = this.scrollView.getScrollX();
        new StringBuilder().append(this.fragment.boardWidth + scrollX);
        new StringBuilder().append(this.innerLayer.getWidth());
        // The viewport's right edge is boardWidth plus scrollX. For example, boardWidth 400,
        // scrollX 200 and an inner width of 600 give 600 <= 600, so the right arrow hides because
        // no content is left to the right.
        if (this.innerLayer.getWidth() <= this.fragment.boardWidth + scrollX) {
            this.fragment.findView(R.id.goRight).setVisibility(View.INVISIBLE);
        } else {
            this.fragment.findView(R.id.goRight).setVisibility(View.VISIBLE);
        }
        // The left arrow is visible only while the view is scrolled away from its left edge.
        if (scrollX == 0) {
            this.fragment.findView(R.id.goLeft).setVisibility(View.INVISIBLE);
        } else {
            this.fragment.findView(R.id.goLeft).setVisibility(View.VISIBLE);
        }
    }
}

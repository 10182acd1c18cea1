/*
 * Updates the left and right scroll arrows when the horizontal scroll view moves. The visible
 * width comes from the screen size for the current orientation.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.GameLayout;

final class GameArrowVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    final SnakeFragment fragment;
    final GameLayout gameLayout;
    final HorizontalScrollView scrollView;

    GameArrowVisibilityListener(SnakeFragment snakeFragment, HorizontalScrollView horizontalScrollView, GameLayout gameLayout) {
        this.fragment = snakeFragment;
        this.scrollView = horizontalScrollView;
        this.gameLayout = gameLayout;
    }

    @Override
    public final void onScrollChanged() {
        int scrollX = this.scrollView.getScrollX();
        // Orientation 1 is portrait, so the short screen side is used as the visible width;
        // otherwise the long side is used. Two winMargin are subtracted. For example, screenShort
        // 480, scrollX 300 and winMargin 40 give 700, which hides the right arrow once the layout
        // is 700 wide or less.
        if ((this.fragment.getActivity().getResources().getConfiguration().orientation == 1 ? this.fragment.screenShort : this.fragment.screenLong) + scrollX - (this.fragment.winMargin * 2) >= this.gameLayout.getWidth()) {
            this.fragment.findView(R.id.goRight).setVisibility(View.INVISIBLE);
        } else {
            this.fragment.findView(R.id.goRight).setVisibility(View.VISIBLE);
        }
        // The left arrow appears only after the view has scrolled away from its start.
        if (scrollX == 0) {
            this.fragment.findView(R.id.goLeft).setVisibility(View.INVISIBLE);
        } else {
            this.fragment.findView(R.id.goLeft).setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Brings the snake screen back to a playable state. It re-enables the action bar home button and
 * frees the orientation. It then shows and enables the restart button and shows the new game
 * control. Finally it clears the game over flag and sets the scroll arrows to match the board
 * width.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.GameActivity;
import tr.com.velriza.dictionaries.pons_games.GameLayout;

final class RestoreUiRunnable implements Runnable {
    final GameActivity activity;
    final SnakeFragment fragment;

    RestoreUiRunnable(SnakeFragment snakeFragment, GameActivity gameActivity) {
        this.fragment = snakeFragment;
        this.activity = gameActivity;
    }

    @Override
    public final void run() {
        // Any exception ends the run silently and leaves the later steps undone. Because of this,
        // the order of the steps decides what still gets restored.
        try {
            ((ActionBarActivity) this.fragment.getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            // Clears any orientation lock held during the animation.
            this.fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.fragment.restartButton.setVisibility(View.VISIBLE);
            this.fragment.restartButton.setEnabled(true);
            // On tablets the new game action is a view in the activity; on other devices it is a
            // menu item held by the fragment.
            if (ScreenLayoutUtils.isTablet()) {
                this.fragment.getActivity().findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
            } else {
                this.fragment.newGameMenuItem.setVisible(true);
            }
            GameActivity.setGameOver(false);
            // A game layout narrower than boardWidth fits on screen, so both arrows hide and the
            // method returns early.
            if (((GameLayout) this.fragment.findView(R.id.game_layout)).getWidth() < this.fragment.boardWidth) {
                this.fragment.findView(R.id.goRight).setVisibility(View.INVISIBLE);
                this.fragment.findView(R.id.goLeft).setVisibility(View.INVISIBLE);
                return;
            }
            // A wider layout gets only the right arrow; the left arrow stays hidden until the
            // scroll listeners show it.
            this.fragment.findView(R.id.goRight).setVisibility(View.VISIBLE);
            this.fragment.findView(R.id.goLeft).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }
}

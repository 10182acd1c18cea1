/*
 * A click listener that sends any click to the activity's new game action through performClick on
 * action_new_game, so both paths share one handler.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class NewGameClickListener implements View.OnClickListener {
    final SnakeFragment fragment;

    NewGameClickListener(SnakeFragment snakeFragment) {
        this.fragment = snakeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().findViewById(R.id.action_new_game).performClick();
    }
}

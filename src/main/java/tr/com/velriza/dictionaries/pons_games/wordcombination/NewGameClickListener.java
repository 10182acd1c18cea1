/*
 * Forwards any click to the activity's new game action by calling performClick on the view with id
 * action_new_game.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class NewGameClickListener implements View.OnClickListener {
    final WordcombinatorFragment fragment;

    NewGameClickListener(WordcombinatorFragment wordcombinatorFragment) {
        this.fragment = wordcombinatorFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().findViewById(R.id.action_new_game).performClick();
    }
}

/*
 * Forwards a click on the restart button to the activity's new-game action, so both trigger the
 * same handler.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class NewGameClickListener implements 
    View.OnClickListener {
        final AlphabetSoupFragment fragment;

        NewGameClickListener(final AlphabetSoupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(final View clickedView) {
            // Looks up the action through the activity, because it lives outside the fragment's
            // root view.
            fragment.getActivity().findViewById(R.id.action_new_game).performClick();
        }
    }

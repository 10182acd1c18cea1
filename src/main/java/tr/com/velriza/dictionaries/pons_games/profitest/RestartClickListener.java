/*
 * Handles the restart button: it caps the answer field at 20 characters, clicks the activity's
 * new-game action view, toggles the soft keyboard and refocuses the field.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tr.com.velriza.dictionaries.R;

final class RestartClickListener implements View.OnClickListener {

    final ProfitestFragment fragment;

    RestartClickListener(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final void onClick(View v) {

        // setFilters replaces any filters the field already had, including any from the layout.
        InputFilter[] lengthFilter = {new InputFilter.LengthFilter(20)};
        fragment.answerField.setFilters(lengthFilter);
        // findViewById returns null if the activity has no view with this id, and the call would
        // then throw.
        fragment.getActivity().findViewById(R.id.action_new_game).performClick();
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(3, 3);
        fragment.answerField.requestFocus();
    }
}

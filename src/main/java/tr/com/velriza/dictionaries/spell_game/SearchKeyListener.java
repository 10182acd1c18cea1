/*
 * Makes the enter key in the answer field act like the next button.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.KeyEvent;
import android.view.View;

import tr.com.velriza.dictionaries.R;

final class SearchKeyListener implements View.OnKeyListener {

    final PlayFragment fragment;

    SearchKeyListener(PlayFragment playFragment) {
        fragment = playFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        boolean handled = false;

        // The key action is not checked, so each enter event with a non-empty answer clicks next.
        // Empty answers are consumed without a click.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (fragment.answerField.getText().length() != 0) {
                fragment.findChildView(R.id.spelling_game_next_button).performClick();
            }
            handled = true;
        }

        return handled;
    }
}

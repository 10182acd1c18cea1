package tr.com.velriza.dictionaries.pons_games.profitest;

import android.view.KeyEvent;
import android.view.View;

/**
 * Pressing Enter submits the answer the same way the check button does.
 */
final class EnterKeyListener implements View.OnKeyListener {

    final ProfitestFragment fragment;

    EnterKeyListener(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {

        // Enter is always consumed, even when the field is empty, so nothing is submitted then.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && fragment.answerField.getText().length() != 0) {

                fragment.checkButton.performClick();
            }

            return true;
        }

        return false;
    }
}

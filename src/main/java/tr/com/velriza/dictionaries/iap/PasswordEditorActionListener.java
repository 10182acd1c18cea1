/*
 * On the password field's Done action (code 6, EditorInfo.IME_ACTION_DONE), clicks the OK button,
 * so the same validation and login as a tap run. Any other action returns false and gets the
 * default handling.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final LoginDialog dialog;
    final View view;

    PasswordEditorActionListener(LoginDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView v, int action, KeyEvent event) {
        return action == 6 && view.performClick();
    }

}

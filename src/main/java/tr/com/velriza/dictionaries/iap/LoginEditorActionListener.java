/*
 * On the login field's Next action (code 5, EditorInfo.IME_ACTION_NEXT) with a blank login, clicks
 * the OK button so that LoginClickListener shows the login error. In every other case it returns
 * false, letting the default handling move focus.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginDialog dialog;
    final EditText loginField;
    final View view;

    LoginEditorActionListener(LoginDialog dialog, EditText loginField, View view) {
        this.dialog = dialog;
        this.loginField = loginField;
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView v, int action, KeyEvent event) {
        return action == 5 && loginField.getText().toString().trim().length() == 0 && view.performClick();
    }

}

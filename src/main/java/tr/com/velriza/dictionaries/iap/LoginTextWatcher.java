/*
 * Hides the login and password error labels as soon as their fields hold text. It never shows
 * them; that is left to LoginClickListener.
 */
package tr.com.velriza.dictionaries.iap;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import tr.com.velriza.dictionaries.R;

final class LoginTextWatcher implements TextWatcher {

    final LoginDialog dialog;
    final EditText loginField;
    final View view;
    final EditText passwordField;

    LoginTextWatcher(LoginDialog dialog, EditText loginField, View view, EditText passwordField) {
        this.dialog = dialog;
        this.loginField = loginField;
        this.view = view;
        this.passwordField = passwordField;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both fields are checked on any change, because this one watcher is attached to both. The
     * login is trimmed to match the emptiness test in LoginClickListener, so typing only spaces
     * keeps its error visible.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // hide error on input
        if (loginField.getText().toString().trim().length() > 0) {
            view.findViewById(R.id.login_error).setVisibility(View.GONE);
        }

        if (passwordField.getText().toString().length() > 0) {
            view.findViewById(R.id.password_error).setVisibility(View.GONE);
        }
    }

}

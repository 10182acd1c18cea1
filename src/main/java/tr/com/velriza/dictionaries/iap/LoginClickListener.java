/*
 * Checks the login dialog's input when OK is tapped. When both fields hold text and the network is
 * connected, it starts a LoginTask. Otherwise it focuses the empty field and reveals its error
 * label, which LoginTextWatcher hides again once text is typed.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

final class LoginClickListener implements View.OnClickListener {

    final LoginDialog dialog;
    final EditText loginField;
    final EditText passwordField;
    final ActionBarActivity activity;
    final View view;

    LoginClickListener(LoginDialog dialog, EditText loginField, EditText passwordField, ActionBarActivity activity, View view) {
        this.dialog = dialog;
        this.loginField = loginField;
        this.passwordField = passwordField;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The login is trimmed but the password is not. A login of only spaces therefore counts as
        // empty, while a password of spaces is accepted.
        final String loginText = loginField.getText().toString().trim();
        final String passwordText = passwordField.getText().toString();

        if (loginText.length() > 0 && passwordText.length() > 0) {
            // hide keyboard
            DictionaryUtils.hideKeyboard(loginField);
            DictionaryUtils.hideKeyboard(passwordField);

            // Inform user about lack of connection
            if (!DictionaryUtils.isNetworkConnected(LaunchApplication.getContext())) {
                Toast.makeText(LaunchApplication.getContext(), R.string.ivs_check_connection, Toast.LENGTH_SHORT).show();
                return;
            }

            // The task itself shows the progress dialog and dismisses this login dialog in its
            // onPreExecute.
            DictionaryUtils.executeParallel(new LoginTask(dialog, activity, loginText, passwordText), new Void[0]);
        }
        else if (loginText.length() == 0) {
            // This branch runs for an empty login whatever the password holds, so when both fields
            // are empty only the login error is shown.
            loginField.requestFocus();
            view.findViewById(R.id.login_error).setVisibility(View.VISIBLE);
        }
        else if (passwordText.length() == 0) {
            passwordField.requestFocus();
            view.findViewById(R.id.password_error).setVisibility(View.VISIBLE);
        }
    }

}

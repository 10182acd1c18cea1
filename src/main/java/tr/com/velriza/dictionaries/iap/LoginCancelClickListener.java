/*
 * Cancels the login dialog when its cancel button is tapped, so the dialog's cancel path runs just
 * as it does for the back key.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

final class LoginCancelClickListener implements View.OnClickListener {

    final LoginDialog dialog;

    LoginCancelClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }

}

/*
 * Handles cancelling the login progress dialog. It cancels the task with interruption, closes the
 * progress dialog and shows the earlier login dialog again.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class LoginTaskCancelListener implements DialogInterface.OnCancelListener {

    final LoginTask task;

    LoginTaskCancelListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
        dialog.dismiss();
        task.loginDialog.show();
    }

}

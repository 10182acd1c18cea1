/*
 * Reopens the login dialog after the wrong username or password dialog is closed.
 */
package tr.com.velriza.dictionaries.iap;

final class ShowLoginDialogCallback implements ResultCallback {

    final LoginTask task;

    ShowLoginDialogCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onDialogClosed(ResultDialog resultDialog) {
        task.loginDialog.show();
    }

}

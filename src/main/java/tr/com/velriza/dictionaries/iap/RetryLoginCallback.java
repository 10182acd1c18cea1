/*
 * Reopens the login dialog once the general error dialog is closed, so the user can try again.
 */
package tr.com.velriza.dictionaries.iap;

final class RetryLoginCallback implements ResultCallback {

    final LoginTask task;

    RetryLoginCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onDialogClosed(ResultDialog resultDialog) {
        task.loginDialog.show();
    }

}

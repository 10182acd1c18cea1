/*
 * After the products-not-found dialog closes, notifies IvsManager listeners with an empty list.
 * The task reference is not used.
 */
package tr.com.velriza.dictionaries.iap;

import java.util.LinkedList;

final class ResetLoginCallback implements ResultCallback {

    final LoginTask task;

    ResetLoginCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onDialogClosed(ResultDialog resultDialog) {
        new LinkedList<>();
        IvsManager.notifyListeners(new LinkedList());
    }

}

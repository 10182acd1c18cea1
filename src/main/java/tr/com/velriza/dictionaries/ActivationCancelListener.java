/*
 * Cancel handler for the activation progress dialog. When the user backs out of the dialog, the
 * shared ActivationManager cancels whatever activation is running.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class ActivationCancelListener implements android.content.DialogInterface.OnCancelListener {

    final ProgressActivationTask task;

    ActivationCancelListener(ProgressActivationTask task) {
        this.task = task;
    }

    public final void onCancel(DialogInterface dialog) {
        // Goes through the manager rather than the stored task, so the manager's slot is cleared
        // together with the stop.
        ActivationManager.getInstance().cancel();
    }
}

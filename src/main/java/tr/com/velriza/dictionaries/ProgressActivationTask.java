/*
 * Activation task that shows a progress dialog and runs SerialCheckTask in the background. That
 * task dismisses the dialog and calls onResult. Backing out of the dialog reaches
 * ActivationManager.cancel through ActivationCancelListener, and that calls cancel here. cancel
 * needs execute to have run, since both fields are set there.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.torvibex.ActionBarActivity;

import java.util.LinkedList;

final class ProgressActivationTask extends ActivationTask {

    ProgressDialog progressDialog;
    private AsyncTask task;

    private ProgressActivationTask(ActionBarActivity activity, Dialog dialog, LinkedList items, String serial) {
        super(activity, dialog, items, serial, (byte) 0);
    }

    ProgressActivationTask(ActionBarActivity activity, Dialog dialog, LinkedList items, String serial, byte b) {
        this(activity, dialog, items, serial);
    }

    @Override
    protected final void execute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.enter_serial_progress_text));
        progressDialog.setCancelable(true);
        // The back button cancels the attempt. A touch outside the dialog does not.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ActivationCancelListener(this));
        progressDialog.show();
        task = new SerialCheckTask(this);
        // The task object is kept so cancel can check its status and stop it.
        DictionaryUtils.executeSerially(task, new Void[0]);
    }

    @Override
    protected final void cancel() {
        // cancel(true) interrupts the worker, which can end SerialCheckTask's wait early.
        // AsyncTask then skips onPostExecute, so onResult is never called.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        // Dismissed only while still showing. SerialCheckTask may already have dismissed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

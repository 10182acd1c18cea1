/*
 * Runs the trial check as a ServerCheckTask queued through DictionaryUtils.executeSerially, and
 * stops it by cancelling that task.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.os.AsyncTask;

final class AsyncTrialCheck extends TrialCheck {

    private AsyncTask task;

    AsyncTrialCheck(Context context, TrialManager manager) {
        super(context, manager);
    }

    @Override
    protected final void start() {
        task = new ServerCheckTask(this);
        DictionaryUtils.executeSerially(task, new Void[0]);
    }

    @Override
    protected final void stop() {
        // Requires start to have run first, since task is only assigned there; a finished task is
        // left alone.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

}

/*
 * Restores purchases through the in-app flow. start() makes sure the BillingManager is running,
 * shows a progress dialog unless auto-restoring, and runs InAppLoadTask serially. cancel() stops
 * the task, closes the dialog and marks any MigrationChecker finished so that late results are
 * ignored.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.content.ContextWrapper;
import android.os.AsyncTask;

final class InAppRestorer extends PurchaseRestorer {
    private AsyncTask task;
    /**
     * Set by InAppLoadTask once loading succeeds and null until then, which is why cancel() checks
     * it.
     */
    MigrationChecker migrator;

    private InAppRestorer(ContextWrapper context,
                          boolean autoRestore,
                          Account[] accounts) {
        super(context, autoRestore, accounts, (byte) 0);
    }

    InAppRestorer(ContextWrapper context,
                  boolean autoRestore,
                  Account[] accounts,
                  byte marker) {
        this(context, autoRestore, accounts);
    }

    @Override
    protected final void start() {
        if (!BillingManager.getInstance().isRunning()) {
            BillingManager.getInstance().start(context);
        }

        if (!autoRestore) {
            showProgressDialog();
        }

        task = new InAppLoadTask(this);
        DictionaryUtils.executeSerially(task, new Void[0]);
    }

    @Override
    protected final void cancel() {
        // task is assigned only in start(), so cancel() must come after start().
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (migrator != null) {
            migrator.finished = true;
            if (migrator.checker != null) {
                migrator.checker.cancel();
            }
        }
    }
}

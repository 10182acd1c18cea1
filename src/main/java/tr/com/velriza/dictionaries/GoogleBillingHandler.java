/*
 * Google Play billing handler that loads inventory on a serially executed AsyncTask and cancels
 * that task on stop unless it has already finished.
 */
package tr.com.velriza.dictionaries;

import android.content.ContextWrapper;
import android.os.AsyncTask;

final class GoogleBillingHandler extends BillingHandler {
    
    private AsyncTask task;

    GoogleBillingHandler(ContextWrapper context) {
        super(context);
    }
    
    @Override
    protected final void start() {
        task = new InventoryLoadTask(this);
        DictionaryUtils.executeSerially(task, new Void[0]);
    }
    
    @Override
    protected final void stop() {
        if(task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}

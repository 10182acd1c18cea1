/*
 * Background task that gathers product names from the catalog's regular, bundled and trial lists,
 * pauses briefly, then loads their Google Play inventory. It hands the result to its handler on
 * the main thread.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;

import com.torvibex.vending.GooglePlayInventory;
import com.torvibex.vending.InventoryResult;

import java.util.ArrayList;

final class InventoryLoadTask extends AsyncTask {
    
    final GoogleBillingHandler owner;
    
    InventoryLoadTask(GoogleBillingHandler owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(final Object[] aVoid) {
        return loadInventory();
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        InventoryResult response = (InventoryResult) result;
        // handleResult discards this response if the handler was cancelled in the meantime.
        owner.handleResult(response);
    }
    
    private InventoryResult loadInventory() {
            //getting products listed at google play
            final ArrayList<String> productIds = new ArrayList<String>();

            // Names from all three lists go into one query in this order; a name listed twice is
            // added twice.
            for (Dictionary2 dictionary : (java.util.List<Dictionary2>) DictionaryCatalog.getInstance().getProducts()) {
                productIds.add(dictionary.name);
            }

            for (Dictionary2 dictionary : (java.util.List<Dictionary2>) DictionaryCatalog.getInstance().getBundledProductList()) {
                productIds.add(dictionary.name);
            }

            for (Dictionary2 dictionary : (java.util.List<Dictionary2>) DictionaryCatalog.getInstance().getTrialProducts()) {
                productIds.add(dictionary.name);
            }

                // Waits up to 345 ms on this task's own monitor; an interrupt, such as one from
                // cancel(true), just ends the wait early and loading continues.
                synchronized (this) {
                    try {
                        wait(345L);

                    } catch (final InterruptedException e) {
                    }
                }

            return new GooglePlayInventory(owner.context).load(productIds);
    }
}

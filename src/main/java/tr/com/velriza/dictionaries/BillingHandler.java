/*
 * Base class for store-specific billing lookups. Subclasses start and stop a product query, then
 * report through handleResult. handleResult detaches the handler from BillingManager. It then
 * saves the products and notifies every registered listener only if the handler was not cancelled,
 * the result has no error, and at least one product came back.
 */
package tr.com.velriza.dictionaries;

import android.content.ContextWrapper;

import com.torvibex.vending.InventoryResult;

import java.util.HashSet;

abstract class BillingHandler {
    
    final ContextWrapper context;
    /**
     * Set by BillingManager.stop before stop() runs, so a result that arrives late is dropped by
     * handleResult.
     */
    boolean cancelled;
    
    BillingHandler(ContextWrapper context) {
        this.context = context;
    }
    
    protected abstract void start();
    
    protected abstract void stop();
    
    protected final void handleResult(InventoryResult result) {
        BillingManager manager = BillingManager.getInstance();
        
        // Only clears the slot if it still holds this handler, so a newer handler started
        // meanwhile is kept.
        if(manager.currentHandler == this) {
            manager.currentHandler = null;
        }

        if(!cancelled) {
            if(result.error == null) {
                if(!result.products.isEmpty()) {
                    DictionaryManager.saveProducts(context, result.products);
                    for(BillingCallback callback : (HashSet<BillingCallback>) manager.listeners) {
                        callback.onBillingFinished();
                    }
                }
            }
        }
    }
}

/*
 * Lazily created singleton that runs at most one billing handler at a time, chosen by the current
 * external app store. It also keeps the listener set that handlers notify when products have been
 * saved.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.ContextWrapper;

import com.evrivo.core.ExternalApps;

import java.util.HashSet;

public final class BillingManager {

    private static BillingManager instance;
    HashSet listeners;
    BillingHandler currentHandler;
    
    private BillingManager() {
        listeners = new HashSet(2);
    }
    
    public static BillingManager getInstance() {
        return instance == null ? instance = new BillingManager() : instance;
    }
    
    public final boolean isRunning() {
        return currentHandler != null;
    }
    
    public final void start(ContextWrapper context) {
        // Cancels any running handler first, so only the newest query can deliver results.
        stop();
        
        switch (ExternalApps.current) {
        case GOOGLE :
            currentHandler = new GoogleBillingHandler(context);
            break;
        case SAMSUNG :
            // The Samsung handler needs an Activity, so any other ContextWrapper here fails with
            // ClassCastException; stores other than Google and Samsung throw
            // IllegalArgumentException.
            currentHandler = new SamsungBillingHandler((Activity) context);
            break;
        default:
            throw new IllegalArgumentException();
        }
        currentHandler.start();
    }
    
    public final void addListener(BillingCallback callback) {
        listeners.add(callback);
    }

    public final void removeListener(BillingCallback callback) {
        listeners.remove(callback);
    }
    
    public final void stop() {
        if(currentHandler != null) {
            // The flag is raised before stopping, so a result already in flight is ignored by
            // handleResult.
            currentHandler.cancelled = true;
            currentHandler.stop();
            currentHandler = null;
        }
    }
}

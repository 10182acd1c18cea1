/*
 * Samsung billing handler that requests the item list for the app's in-app group. It releases the
 * helper on stop or once results arrive.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;

import com.torvibex.vending.samsung.helper.SamsungIapHelper;
import com.evrivo.core.BuildMode;

final class SamsungBillingHandler extends BillingHandler {
    
    private SamsungIapHelper billing;
    
    SamsungBillingHandler(Activity owner) {
        super(owner);
    
        // Non-release builds pass 1 to the helper, release builds pass 0.
        billing = new SamsungIapHelper(owner, BuildMode.buildMode != BuildMode.RELEASE ? 1 : 0);
    }
 
    final void dispose() {
        billing.cancelTasks();
        billing.dispose();
    }
    
    @Override
    public final void start() {
        billing.getItemList(DictionaryUtils.getInAppGroupId(), new SamsungInventoryCallback(this));
    }
    
    @Override
    protected final void stop() {
        dispose();
    }
}

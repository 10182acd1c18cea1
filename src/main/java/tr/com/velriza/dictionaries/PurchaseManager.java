/*
 * Shared coordinator for in-app purchases: startPurchase replaces any running flow with a
 * store-specific Purchaser chosen by ExternalApps.current, and activity results go to that flow
 * until it ends or is cancelled. On success notifyPurchaseResult records the dictionary, shows a
 * dialog or navigates, notifies every listener and, when store data is present, reports analytics
 * and registers the purchase with IvsManager.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.Purchase;
import com.evrivo.analytics.Analytics;
import com.evrivo.core.ExternalApps;

import java.util.HashSet;
import java.util.Iterator;

import tr.com.velriza.dictionaries.iap.IvsManager;

public final class PurchaseManager {
    private static PurchaseManager instance;
    /**
     * A set, so registering the same listener twice keeps a single entry.
     */
    private HashSet listeners;
    /**
     * Only the most recently started flow; Purchaser.handleResult clears it when that flow
     * finishes and cancelPurchase clears it on cancel.
     */
    Purchaser purchaser;

    private PurchaseManager() {
        this.listeners = new HashSet(2);
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static PurchaseManager getInstance() {
        PurchaseManager instance1;
        if (PurchaseManager.instance == null) {
            instance1 = new PurchaseManager();
            PurchaseManager.instance = instance1;
        } else {
            instance1 = PurchaseManager.instance;
        }

        return instance1;
    }

    static void onPurchaseSuccess(ActionBarActivity activity, Dictionary2 dic) {
        PurchaseManager.notifyPurchaseResult(activity, dic, activity
                .getString (R.string.in_app_buy_successfull), null);
    }

    static void notifyPurchaseResult(ActionBarActivity activity, Dictionary2 dic, String successMessage, Purchase purchaseData2) {
        DictionaryManager.addPurchased(activity, dic);
        // A null message skips the dialog and opens the My Dictionaries management screen, passing
        // no dictionary when it is a collection.
        if (successMessage != null) {
            Dialogs.showPurchaseDialog(activity, successMessage, null, dic);
        } else {
            Navigator.navigateOrDefer(null, activity, AnalyticsEvent.MY_DICTIONARIES_MANAGE, dic.isCollection() ? null : dic);
        }

        Iterator iterator = PurchaseManager.getInstance().listeners.iterator();
        while (iterator.hasNext()) {
            PurchaseListener listener = (PurchaseListener) iterator.next();
            listener.onPurchased(dic);
        }

        // Analytics and registration run only when store purchase data came back;
        // onPurchaseSuccess passes null and skips them.
        if (purchaseData2 != null) {
            LaunchApplication.getInstance().getAnalytics().trackIapResult(dic, purchaseData2, Analytics.userType(DictionaryCatalog.hasSerialProducts(), DictionaryCatalog.hasIvsSerialProducts()));
            IvsManager.registerPurchase(LaunchApplication.getInstance(), dic, purchaseData2);
        }
    }

    public final void startPurchase(ActionBarActivity activity, Dictionary2 item) {
        // Any flow in progress is cancelled first, so at most one Purchaser is active.
        this.cancelPurchase();
        Purchaser purchaser1;
        switch (ExternalApps.current) {
            case GOOGLE:
                purchaser1 = new ActivityPurchase(activity, item, (byte) 0);
                break;
            case SAMSUNG:
                purchaser1 = new InAppPurchase(activity, item, (byte) 0);
                break;
            // Any store other than Google or Samsung throws.
            default:
                throw new IllegalArgumentException();
        }
        this.purchaser = purchaser1;
        this.purchaser.start();
    }

    public final void addListener(PurchaseListener listener) {
        this.listeners.add(listener);
    }

    public final boolean onActivityResult(int requestCode, int resultCode, Intent i2) {
        // False when no flow is running or it was cancelled; otherwise the Purchaser decides
        // whether it consumed the result.
        return (this.purchaser == null || this.purchaser.cancelled) ? false : this.purchaser.onActivityResult(requestCode, resultCode, i2);
    }

    public final void cancelPurchase() {
        if (this.purchaser != null) {
            // The flag is set before cancel() so a result the flow still delivers is dropped in
            // handleResult.
            this.purchaser.cancelled = true;
            this.purchaser.cancel();
            this.purchaser = null;
        }
    }

    public final void removeListener(PurchaseListener listener) {
        this.listeners.remove(listener);
    }
}

package tr.com.velriza.dictionaries;

import com.torvibex.ActionBarActivity;

/**
 * Starts the purchase of a dictionary, or completes it at once in override mode on a known device
 */
public final class DialogHelper {
    /**
     * Override mode applies only on a known device. There the purchase is reported as successful
     * without starting the purchase flow.
     */
    public static void show(final ActionBarActivity activity, final Dictionary2 dictionary) {
        if (DeviceHelper.isOverride() && DeviceHelper.isKnownDevice(activity)) {
            PurchaseManager.getInstance();
            PurchaseManager.onPurchaseSuccess(activity, dictionary);
            return;
        }
        PurchaseManager.getInstance().startPurchase(activity, dictionary);
    }
}

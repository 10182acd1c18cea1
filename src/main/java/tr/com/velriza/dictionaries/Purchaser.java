/*
 * Base of a store-specific purchase flow: subclasses implement start and cancel and report their
 * outcome through handleResult as a RestoreResult paired with a message string.
 */
package tr.com.velriza.dictionaries;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.vending.Purchase;

abstract class Purchaser {
    final ActionBarActivity activity;
    boolean cancelled;
    final Dictionary2 item;
    ProgressDialog progressDialog;

    private Purchaser(ActionBarActivity activity, Dictionary2 item) {
        this.activity = activity;
        this.item = item;
    }

    Purchaser(ActionBarActivity activity, Dictionary2 item, byte unused) {
        this(activity, item);
    }

    protected abstract void start();

    protected final void handleResult(Pair pair, Purchase purchaseData2) {
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        // Detaches itself only if still current, so a newer flow started meanwhile stays
        // registered with the manager.
        if (purchaseManager.purchaser == this) {
            purchaseManager.purchaser = null;
        }

        if (!this.cancelled) {
            // SUCCESS passes the message on, where null means navigate instead of showing a
            // dialog; ERROR shows it as an error; CANCELED does nothing; any other value throws.
            switch ((RestoreResult) pair.first) {
                case SUCCESS:
                    {
                        PurchaseManager.getInstance();
                        PurchaseManager.notifyPurchaseResult(this.activity, this.item, (String) pair.second, purchaseData2);
                        break;
                    }
                case ERROR:
                    {
                        Dialogs.showError(this.activity, (String) pair.second);
                        break;
                    }
                case CANCELED:
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * By default no activity result is consumed; PurchaseManager.onActivityResult returns this
     * value.
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected abstract void cancel();
}

/*
 * Dialog cancel listener that cancels whatever purchase the PurchaseManager singleton is running,
 * marking it cancelled so its later result is ignored.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {
    final Purchaser purchaser;

    PurchaseCancelListener(Purchaser purchaser) {
        this.purchaser = purchaser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PurchaseManager.getInstance().cancelPurchase();
    }
}

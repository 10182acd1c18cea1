/*
 * Handles cancelling the restore progress dialog by telling the shared AccountSignInManager
 * instance to cancel the sign-in in progress.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final PurchaseRestorer restorer;

    CancelListener(PurchaseRestorer restorer1) {
        restorer = restorer1;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AccountSignInManager.getInstance().cancelSignIn();
    }
}

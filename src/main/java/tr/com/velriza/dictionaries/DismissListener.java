/*
 * Runs when the empty-restore options dialog is dismissed, and passes the IVS error list to
 * IvsManager listeners only if an IVS serial was issued during the restore.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

import tr.com.velriza.dictionaries.iap.IvsManager;

import java.util.LinkedList;

final class DismissListener implements DialogInterface.OnDismissListener {
    final PurchaseRestorer   restorer;
    final boolean            ivsSerial;
    final LinkedList<Dictionary2> ivsList;
    final LinkedList<Dictionary2> ivsExtra;

    DismissListener(PurchaseRestorer restorer1,
                    boolean         ivsSerial1,
                    LinkedList<Dictionary2> ivsList1,
                    LinkedList<Dictionary2> ivsExtra1) {
        restorer = restorer1;
        ivsSerial = ivsSerial1;
        ivsList = ivsList1;
        ivsExtra = ivsExtra1;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // ivsSerial carries the ivsIssued flag from onRestoreResult and ivsExtra its ivsError
        // list, so in the empty-result case listeners hear about IVS errors after the dialog
        // closes.
        if (ivsSerial) {
            IvsManager.notifyListeners(ivsExtra);
        }
    }
}

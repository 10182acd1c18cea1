/*
 * Starts downloading all of an item's files when the catalog fragment's confirmation dialog is
 * dismissed. Dismissals of any other dialog are ignored, and the fragment's dialog reference is
 * reset before the download begins.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final CatalogoFragment fragment;
    final Dictionary2 item;

    DialogDismissListener(CatalogoFragment fragment, Dictionary2 item) {
        this.fragment = fragment;
        this.item = item;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        if (dialogInterface == this.fragment.confirmDialog) {
            this.fragment.resetConfirmDialog();
            DownloadManager.getInstance().downloadAll(this.item, true);
        }
    }
}

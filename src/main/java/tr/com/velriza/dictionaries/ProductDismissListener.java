/*
 * When the fragment's current dialog is dismissed, clears it through ProductFragment.clearDialog,
 * then starts downloadAll for the dictionary.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class ProductDismissListener implements DialogInterface.OnDismissListener {
    final ProductFragment fragment;
    final Dictionary2 dictionary;

    ProductDismissListener(
            final ProductFragment fragment,
            final Dictionary2 dictionary
    ) {
        this.fragment = fragment;
        this.dictionary = dictionary;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Dismissals of any other dialog are ignored, so a replaced dialog cannot start the
        // downloads.
        if (dialog == fragment.dialog) {
            ProductFragment.clearDialog(fragment);
            DownloadManager.getInstance().downloadAll(dictionary, true);
        }
    }
}

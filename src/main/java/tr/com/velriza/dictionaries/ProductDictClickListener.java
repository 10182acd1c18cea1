/*
 * On click, reads the state of the product's full dictionary.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ProductDictClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    ProductDictClickListener(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final DictionaryStatus status =
                DownloadManager.getInstance().getDownloadState(fragment.product,
                        DictionaryType.DICT);
        // In assets or downloaded: the product is opened through ProductLauncher with that status.
        // Any other state only refreshes the views.
        if (status == DictionaryStatus.ASSETS || status == DictionaryStatus.DOWNLOADED) {
            ProductLauncher.selectProduct(fragment.activity, fragment.product, status);
        } else {
            fragment.refreshViews();
        }
    }
}

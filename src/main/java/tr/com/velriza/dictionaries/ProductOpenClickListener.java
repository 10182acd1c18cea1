/*
 * On click, clears any pending launch and cancels the product's demo downloads. If the brand
 * config refuses to open the product, shows a dialog for it or for its parent item.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import com.evrivo.branding.BrandConfig;

final class ProductOpenClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    ProductOpenClickListener(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductLauncher.clearPending();
        final DownloadManager dm = DownloadManager.getInstance();
        dm.cancelDownloads(fragment.product,
                new DictionaryType[]{DictionaryType.DEMO_DICT});
        if (!BrandConfig.getInstance().canOpen(fragment.product, fragment.activity)) {
            if (fragment.product.hasParent()) {
                // Replaces fragment.product with the parent offer's item, so later code on the
                // fragment also sees the parent.
                fragment.product = fragment.product.getParent().getItem();
            }
            DialogHelper.show(fragment.activity, fragment.product);
        }
    }
}

/*
 * Takes the storage location chosen through DownloadManager.startDownloadOrSelect and starts the
 * download of one dictionary type there.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.branding.BrandConfig;

final class DictDownloadCallback2 implements Transformer {
    final DictDownloadClickListener2 parent;
    final DictionaryType feature;

    DictDownloadCallback2(
            final DictDownloadClickListener2 parent,
            final DictionaryType feature
    ) {
        this.parent = parent;
        this.feature = feature;
    }

    @Override
    public final Object transform(Object selection) {
        // The selection must be a StoragePath, or the cast fails.
        final StoragePath selectedPath = (StoragePath)selection;
        final DownloadManager downloadManager = DownloadManager.getInstance();
        // The state is checked again when the choice arrives; if it is no longer MISSED, the views
        // are only refreshed.
        if (downloadManager.getDownloadState(parent.fragment.product, feature)
                == DictionaryStatus.MISSED) {
            downloadManager.startDownload(
                    parent.fragment.product,
                    feature,
                    selectedPath);
            // Under a premium brand config, the product is also marked pending in ProductLauncher.
            if (BrandConfig.getInstance().isPremium()) {
                ProductLauncher.setPending(parent.fragment.product);
            }
        } else {
            parent.fragment.refreshViews();
        }
        // Always returns null.
        return null;
    }
}

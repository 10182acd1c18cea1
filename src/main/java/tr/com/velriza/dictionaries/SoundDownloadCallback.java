/*
 * Takes the storage location chosen for a sound or other content type and starts that download
 * there.
 */
package tr.com.velriza.dictionaries;

final class SoundDownloadCallback implements Transformer {
    final SoundButtonClickListener parent;

    SoundDownloadCallback(final SoundButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final Object transform(Object selection) {
        final StoragePath selectedPath = (StoragePath)selection;
        DownloadManager downloadManager = DownloadManager.getInstance();
        // The state is read again when the path arrives; if it is no longer MISSED, only the views
        // are refreshed. Always returns null.
        if (downloadManager.getDownloadState(parent.fragment.product, parent.feature) == DictionaryStatus.MISSED) {
            downloadManager.startDownload(
                    parent.fragment.product,
                    parent.feature,
                    selectedPath);
        } else {
            parent.fragment.refreshViews();
        }
        return null;
    }
}

package tr.com.velriza.dictionaries;

/**
 * Called with the storage path chosen for a redownload. It starts downloading the product and type
 * held by the originating open callback, then marks the product as pending in ProductLauncher.
 */
final class DictionaryLoadedCallback implements Transformer {

    final DictionaryOpenRunnable runnable;

    DictionaryLoadedCallback(DictionaryOpenRunnable callback) {
        this.runnable = callback;
    }

    @Override
    public final Object transform(Object o) {
        StoragePath path = (StoragePath) o;
        DownloadManager.getInstance().startDownload(
                runnable.callback.product, runnable.callback.type, path);
        ProductLauncher.setPending(runnable.callback.product);
        return null;
    }

}

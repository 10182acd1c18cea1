package tr.com.velriza.dictionaries;

/**
 * Recovery action behind the open-error dialog. It deletes the stored product of the given type,
 * then either rechecks the demo dictionary or starts a download or storage choice that finishes in
 * DictionaryLoadedCallback.
 */
final class DictionaryOpenRunnable implements Runnable {

    final DictionaryOpenCallback callback;

    DictionaryOpenRunnable(DictionaryOpenCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Deleting first means the new download or check begins from an absent product rather than
        // the broken one.
        DownloadManager.getInstance().deleteProduct(callback.product, callback.type);
        if (callback.type == DictionaryType.DEMO_DICT) {
            DownloadManager.isDemoDictDownloaded(
                    callback.activity, callback.product);
        } else {
            DownloadManager.startDownloadOrSelect(callback.activity,
                    callback.product, callback.type, new DictionaryLoadedCallback(this));
        }
    }

}

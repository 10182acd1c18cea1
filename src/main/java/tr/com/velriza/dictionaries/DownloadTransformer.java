package tr.com.velriza.dictionaries;

import android.app.Activity;

import java.io.File;

final class DownloadTransformer implements Transformer {
    final Transformer continuation;
    final Activity activity;
    final Dictionary2 downloader;
    final DictionaryType contentType;

    /**
     * @param continuation invoked with the storage path when the file is already present
     */
    DownloadTransformer(DictionaryType contentType, Dictionary2 downloader, Activity activity, Transformer continuation) {
        this.contentType = contentType;
        this.downloader = downloader;
        this.activity = activity;
        this.continuation = continuation;
    }

    /**
     * Expects a StoragePath as in.
     *
     * @return Boolean.FALSE if the file is present but the network check fails, otherwise Boolean.TRUE.
     */
    public final Object transform(final Object in) {
        StoragePath path = (StoragePath) in;

        boolean download = true;

        if (StoragePaths.isInStoragePath(path.path)) {
            File dataFile = new File(path.path);

            // A file that is present is re-downloaded only if it fails validation against the
            // expected missing byte count.
            download = !com.torvibex.component.http_downloader.DiskSpace.hasEnough(dataFile, this.contentType.getMissingBytes(downloader, path));
        }

        if (download) {
            // The download flow receives the continuation and returns TRUE at once.
            DownloadManager.startDownloadOrSelect(activity, downloader, contentType, continuation);
            return Boolean.TRUE;
        }

        // Even a valid local file requires network, and FALSE is returned without calling the
        // continuation.
        if (!DictionaryUtils.checkNetworkToast(activity)) {
            return Boolean.FALSE;
        }

        continuation.transform(path);
        return Boolean.TRUE;
    }
}

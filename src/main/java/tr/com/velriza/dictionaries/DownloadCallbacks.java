/*
 * A download listener that also gets argument-free error and completion notifications.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.http_downloader.DownloadListener;

public interface DownloadCallbacks extends DownloadListener {
    public void onDownloadError();

    public void onDownloadComplete();
}

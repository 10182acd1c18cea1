/*
 * Callback for download progress, delivered as a DownloadState, plus a broadcast action name built
 * from the package name.
 */
package tr.com.velriza.dictionaries.download;

import com.torvibex.dictionary.LaunchApplication;

public interface DownloadListener {
    String broadcastAction = LaunchApplication.getInstance().getPackageName() + ".DownloadBroadcast";
    
    void onDownload(DownloadState state);
}

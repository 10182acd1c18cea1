/*
 * Receiver that MediaMountMonitor creates. For every broadcast it receives, whatever the action,
 * it clears cached storage paths and remembered download failures, then has the monitor notify its
 * listeners.
 */
package tr.com.velriza.dictionaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends BroadcastReceiver {

    final MediaMountMonitor manager;

    MediaMountReceiver(MediaMountMonitor manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The caches are cleared before listeners run, so they see the current storage state.
        StoragePaths.clearCache();
        DownloadManager.clearFailures();
        intent.getAction();
        manager.notifyListeners();
    }
}

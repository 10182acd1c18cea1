/*
 * Lazily created singleton that watches storage mount, removal and unmount broadcasts through one
 * application-level receiver. It fans each broadcast out to the registered MediaChangeListeners.
 * Before notifying, the receiver clears cached storage paths and remembered download failures.
 * Listeners sit in a hash set, so a duplicate add keeps one copy.
 */
package tr.com.velriza.dictionaries;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashSet;

public final class MediaMountMonitor {

    private static MediaMountMonitor instance;

    private BroadcastReceiver receiver;
    private HashSet listeners = new HashSet(2);

    private MediaMountMonitor() {
    }

    public static MediaMountMonitor getInstance() {
        if (instance == null) {
            instance = new MediaMountMonitor();
            return instance;
        }
        return instance;
    }

    public final void addListener(MediaChangeListener listener) {
        listeners.add(listener);
    }

    public final void register() {
        // Unregistering the old receiver first means repeated calls leave a single registration
        // rather than stacked ones.
        if (receiver != null) {
            LaunchApplication.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
        IntentFilter filter = new IntentFilter();
        // Media broadcasts carry a file URI as their data. Without this scheme the filter would
        // match none of them.
        filter.addDataScheme("file");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Registered on the application object, so the registration does not end with any one
        // activity.
        receiver = new MediaMountReceiver(this);
        LaunchApplication.getInstance().registerReceiver(receiver, filter);
    }

    public final void removeListener(MediaChangeListener listener) {
        listeners.remove(listener);
    }

    final void notifyListeners() {
        // Calls follow the hash set's iteration order, which is not fixed.
        for (MediaChangeListener listener : (HashSet<MediaChangeListener>) listeners) {
            listener.onMediaChanged();
        }
    }
}

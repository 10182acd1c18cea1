/*
 * Carries one download event's dictionary type, event, status and reload flag, and converts to and
 * from a Bundle so it can be passed as extras. One constructor reads a Bundle of the kind the
 * other builds from a DownloadTask. Both constructors reject a missing type, event or status.
 */
package tr.com.velriza.dictionaries.download;

import android.os.Bundle;

import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.DownloadTask;

import tr.com.velriza.dictionaries.DictionaryType;

public final class DownloadState {
    public final DictionaryType baseType;
    public final DownloadEvent  type;
    public final DownloadStatus status;
    private final boolean       updated;
    
    private boolean             started;
    private Bundle              bundle;
    
    /**
     * Expects the keys the task constructor writes. An empty Bundle is rejected before any lookup,
     * and a missing value fails in checkNotNull.
     */
    public DownloadState(Bundle b) {
        if (b.isEmpty()) {
            throw new IllegalArgumentException("Bundle is empty");
        }
        baseType = (DictionaryType) b.getSerializable("baseType");
        status = (DownloadStatus) b.getSerializable("status");
        type = (DownloadEvent) b.getSerializable("type");
        updated = b.getBoolean("updated");
        bundle = b;
        checkNotNull();
    }
    
    /**
     * The dictionary type comes from the request's "type" extra, and updated mirrors needsReload.
     * The null check runs before the Bundle is built, so a task with a missing value never yields
     * a half-filled Bundle.
     */
    public DownloadState(DownloadTask req, DownloadEvent v) {
        baseType = (DictionaryType) req.request.extras.get("type");
        status = req.status;
        type = v;
        updated = req.needsReload();
        checkNotNull();
        bundle = new Bundle();
        bundle.putSerializable("baseType", baseType);
        bundle.putSerializable("status", status);
        bundle.putSerializable("type", type);
        bundle.putBoolean("updated", updated);
    }
    
    private void checkNotNull() {
        Object[] values = new Object[] { baseType, status, type };
        for (int i = 0, size = values.length; i < size; i++) {
            if (values[i] == null) {
                throw new NullPointerException();
            }
        }
    }
    
    /**
     * Whether the download changed the file, so that loaded content must be read again.
     */
    public final boolean isUpdated() {
        return updated;
    }

    public final Bundle getBundle() {
        return bundle;
    }
    
    /**
     * Returns true on the first call for this instance only and false on every later call.
     */
    public final boolean isFirstCall() {
        boolean result = false;
        if (!started) {
            result = true;
            started = true;
        }
        return result;
    }
}

package tr.com.velriza.dictionaries;

/**
 * Callback that MediaMountMonitor calls, with no details, after storage media is mounted, removed
 * or unmounted.
 */
public interface MediaChangeListener {

    public abstract void onMediaChanged();
}

/*
 * Callback of the error dialog in DemoClickListener2; it passes that listener's fragment activity
 * and product to DownloadManager.isDemoDictDownloaded.
 */
package tr.com.velriza.dictionaries;

final class DemoDownloadRunnable2 implements Runnable {
    final DemoClickListener2 parent;

    DemoDownloadRunnable2(final DemoClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        DownloadManager.isDemoDictDownloaded(
                parent.fragment.getActivity(), parent.fragment.product);
    }
}

/*
 * Serves as the demo error dialog's callback, calling DownloadManager.isDemoDictDownloaded with
 * the listener's activity and dictionary and ignoring any result.
 */
package tr.com.velriza.dictionaries;

final class DemoDownloadRunnable implements Runnable {
		final DemoClickListener parent;

		DemoDownloadRunnable(DemoClickListener listener) {
			super();
			parent = listener;
		}

		@Override
		public final void run() {
			DownloadManager.isDemoDictDownloaded(parent.adapter.fragment.getActivity(), parent.item);
		}
	}

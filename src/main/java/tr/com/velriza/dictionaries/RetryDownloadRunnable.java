/*
 * Try-again action for the download error dialog: reopens the progress dialog and restarts the
 * download with the failed listener's values.
 */
package tr.com.velriza.dictionaries;

final class RetryDownloadRunnable implements Runnable {
	private final DownloadProgressListener owner;

	RetryDownloadRunnable(DownloadProgressListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dialog.showDownloadDialog(owner.activity, owner.product, owner.request);
	}

}

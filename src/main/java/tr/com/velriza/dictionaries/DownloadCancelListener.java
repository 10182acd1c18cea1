/*
 * Runs when the user cancels the download progress dialog, asking DownloadManager to delete the
 * product content for the captured request type.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	private final MissSoundDialog dialog;
	private final Dictionary2 product;
	private final DictionaryType request;

	DownloadCancelListener(MissSoundDialog dialog, Dictionary2 product, DictionaryType request) {
		this.dialog = dialog;
		this.product = product;
		this.request = request;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DownloadManager.getInstance().deleteProduct(product,request);

	}

}

/*
 * Acts as the storage-choice callback for a download: given the chosen StoragePath, it starts the
 * download of the given type while the content is MISSED.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.branding.BrandConfig;

final class DictDownloadCallback implements Transformer {

	final DictionaryType type;

	final DictDownloadClickListener parent;

	DictDownloadCallback(DictDownloadClickListener dictDownloadClickListener, DictionaryType type) {
		parent = dictDownloadClickListener;
		this.type = type;
	}

	@Override
	public final Object transform(Object in) {
		StoragePath path = (StoragePath) in;
		// The state is checked again at callback time. Any other state reloads the list, and
		// transform always returns null.
		if (DownloadManager.getInstance().getDownloadState(parent.item, type) == DictionaryStatus.MISSED) {
			DownloadManager.getInstance().startDownload(parent.item, type, path);
			// When the brand launches after download, the item is marked pending in
			// ProductLauncher.
			if (BrandConfig.getInstance().launchAfterDownload()) {
				ProductLauncher.setPending(parent.item);
			}
		} else {
			parent.adapter.fragment.reloadItems();
		}
		return null;
	}
}

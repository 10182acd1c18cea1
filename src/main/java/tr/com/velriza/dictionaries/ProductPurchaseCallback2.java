/*
 * Acts as the storage-choice callback for ProductClickListener. With the chosen StoragePath it
 * starts the download of the listener's type if it is still MISSED, otherwise it reloads the list,
 * and it always returns null.
 */
package tr.com.velriza.dictionaries;

final class ProductPurchaseCallback2 implements Transformer {

		final ProductClickListener parent;

		ProductPurchaseCallback2(ProductClickListener productClickListener) {
			parent = productClickListener;
		}

		@Override
		public final Object transform(Object in) {
			StoragePath path = (StoragePath) in;
			if (DownloadManager.getInstance().getDownloadState(parent.item, parent.type) == DictionaryStatus.MISSED) {
				DownloadManager.getInstance().startDownload(parent.item, parent.type, path);
			} else {
				parent.fragment.reloadItems();
			}
			return null;
		}
	}

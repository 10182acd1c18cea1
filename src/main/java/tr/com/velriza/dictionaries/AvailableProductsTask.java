/*
 * Builds a list, in catalog order, of the products that meet three tests: the secondary group
 * lists them as bought, they map to a known manager, and that manager reports no error for them.
 * call hands the same work to an executor.
 */
package tr.com.velriza.dictionaries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.Callable;

final class AvailableProductsTask implements Callable {

	public static Collection collectAvailable() {
		LinkedList availableProducts = new LinkedList();
		// ProductRegistry.secondaryGroup must already be set, or reading its bought set fails.
		for (Dictionary2 product : (ArrayList<Dictionary2>) DictionaryCatalog.getInstance().getProducts()) {
			if (ProductRegistry.secondaryGroup.boughtProducts.contains(product)) {
				DictionaryManager manager = DictionaryManager.typeOf(product);
				if (manager != DictionaryManager.UNKNOWN)
					if (manager.getError(product) == null)
						availableProducts.add(product);
			}
		}
		return availableProducts;
	}

	@Override
	public Object call() {
		return collectAvailable();
	}
}

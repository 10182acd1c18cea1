/*
 * Pairs products keyed by their fullpack number with the set of bought products. hasActiveProduct
 * scans once for any product of known type and caches the answer, so later changes to the shared
 * map do not update it.
 */
package tr.com.velriza.dictionaries;

import java.util.HashMap;
import java.util.HashSet;

final class ProductGroup {
	final HashMap productsById;
	final HashSet boughtProducts;
	private Boolean anyCached;

	ProductGroup(HashMap productsById, HashSet boughtProducts) {
		this.productsById = productsById;
		this.boughtProducts = boughtProducts;
	}

	final boolean hasActiveProduct() {
		if (anyCached == null) {
			for (Object obj : productsById.values()) {
				Dictionary2 product = (Dictionary2) obj;
				if (product.isKnownType()) {
					anyCached = true;
					return anyCached;
				}
			}
			anyCached = false;
			return anyCached;
		} else {
			return anyCached;
		}
	}
}

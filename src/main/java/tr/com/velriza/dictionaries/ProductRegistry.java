/*
 * Lazily builds and caches two product groups from the bundled list, and picks the current
 * product. Removed-from-sale products go to the main group and the rest to the secondary one.
 * Every public query loads first, and reset clears all three fields so the next query rebuilds
 * them.
 */
package tr.com.velriza.dictionaries;

import java.util.HashSet;

public final class ProductRegistry {

	static ProductGroup secondaryGroup;
	private static ProductGroup mainGroup;
	private static Dictionary2 currentProduct;

	static void reset() {
		secondaryGroup = null;
		mainGroup = null;
		currentProduct = null;
	}

	/**
	 * True when a group that has an active product holds the product in its bought set; the main
	 * group is checked first.
	 */
	static boolean containsProduct(Dictionary2 product) {
		ensureLoaded();
		return mainGroup.hasActiveProduct() && mainGroup.boughtProducts.contains(product)
				|| secondaryGroup.hasActiveProduct() && secondaryGroup.boughtProducts.contains(product);
	}

	/**
	 * Membership is decided by the group's keyed products, not its bought set; a product in
	 * neither group throws IllegalStateException.
	 */
	public static HashSet getGroupFor(Dictionary2 product) {
		ensureLoaded();
		if (mainGroup.productsById.values().contains(product))
			return mainGroup.boughtProducts;
		if (secondaryGroup.productsById.values().contains(product))
			return secondaryGroup.boughtProducts;
		throw new IllegalStateException();
	}

	public static boolean hasCurrentProduct() {
		ensureLoaded();
		return currentProduct != null;
	}

	public static Dictionary2 getCurrentProduct() {
		ensureLoaded();
		return currentProduct;
	}

	private static void ensureLoaded() {
		if (mainGroup == null) {
			mainGroup = ProductProperty.groupProducts(DictionaryCatalog.getInstance().getBundledProductList(), true);
			// secondaryGroup is assigned before the current product is chosen, because
			// collectAvailable reads it.
			secondaryGroup = ProductProperty.groupProducts(DictionaryCatalog.getInstance().getBundledProductList(), false);
			// the pack is keyed by the number of available bought products
			currentProduct = secondaryGroup.hasActiveProduct() ? null
					: (Dictionary2) secondaryGroup.productsById.get(AvailableProductsTask.collectAvailable().size());
		}
	}
}

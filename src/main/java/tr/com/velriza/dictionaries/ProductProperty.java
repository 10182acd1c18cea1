/*
 * Reads product behaviour flags from the catalog's generic JSON data and from each product's own
 * generic data, and builds ProductGroup objects from the products' fullpack strings. For several
 * flags the catalog-wide value takes precedence over the product value. A global "null" text
 * disables the package name and price id entirely, and a global hideMorphologyFeatures array
 * overrides the product's own array. The constants only supply the JSON keys.
 */
package tr.com.velriza.dictionaries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ProductProperty {

	STANDALONE_PACKAGE_NAME("standalonePackageName"),
	PRC_ID("prc_id"),
	HIDE_MORPHOLOGY_FEATURES("hideMorphologyFeatures"),
	PROMO("promo"),
	DEMO_FTS("demo_fts"),
	PROMISE_FTS_IN_DEMO("promiseFTSinDemo"),
	IVS("ivs"),
	FULLPACK("fullpack"),
	DISCOUNT("discount");

	public final String jsonKey;

	private ProductProperty(String jsonKey) {
		this.jsonKey = jsonKey;
	}

	/**
	 * If the global value is absent or anything but "null", the product value comes through. A
	 * global "null" gives null whatever the product holds, and a product value of "null" also
	 * gives null.
	 */
	public static String getStandalonePackageName(Dictionary2 product) {
		String standalonePackageName = null;
		if (!"null".equals(DictionaryCatalog.getInstance().getGenericData().optString(STANDALONE_PACKAGE_NAME.jsonKey, (String) null))) {
			standalonePackageName = product.getGenericData().optString(STANDALONE_PACKAGE_NAME.jsonKey, (String) null);
			if ("null".equals(standalonePackageName))
				standalonePackageName = null;
		}
		return standalonePackageName;
	}

	/**
	 * Only products whose removedFromSale flag equals the argument are grouped. A missing or
	 * non-matching fullpack string stops the whole call with an exception.
	 */
	public static ProductGroup groupProducts(LinkedList products, boolean removedFromSale) {
		HashMap productsById = new HashMap();
		HashSet boughtProducts = new HashSet();
		for (Object obj : products) {
			Dictionary2 product = (Dictionary2) obj;
			if (removedFromSale == product.removedFromSale) {
				JSONObject genericData = product.getGenericData();
				// For "5 bought 2,3", group 1 is "5", the product's key, and group 2 is " 2,3",
				// the bought list. A repeated key replaces the earlier product.
				Matcher matcher = Pattern.compile("(\\d+){1}\\s*bought((\\s*,*\\s*\\d+)+)").matcher(genericData.optString(FULLPACK.jsonKey, (String) null));
				if (!matcher.find()) throw new IllegalStateException();
				int productId = Integer.parseInt(matcher.group(1));
				productsById.put(productId, product);
				// Parsing always adds at least one entry, so the bought set comes from the first
				// grouped product alone; later products only add to productsById.
				if (boughtProducts.isEmpty()) {
					boughtProducts.addAll(new BoughtIdsTask(matcher).parseBoughtIds());
				}
			}
		}
		return new ProductGroup(productsById, boughtProducts);
	}

	/**
	 * Reads the catalog-wide value only: "on" and "on_partialy" count as on, and any other value
	 * or none counts as off.
	 */
	public static boolean isIvsOn() {
		String variant = DictionaryCatalog.getInstance().getGenericData().optString(IVS.jsonKey, (String) null);
		return "on".equals(variant) || "on_partialy".equals(variant);
	}

	public static String getPrcId(Dictionary2 product) {
		String prcId = null;
		if (!"null".equals(DictionaryCatalog.getInstance().getGenericData().optString(PRC_ID.jsonKey, (String) null))) {
			prcId = product.getGenericData().optString(PRC_ID.jsonKey, (String) null);
			if ("null".equals(prcId)) {
				prcId = null;
			}
		}
		return prcId;
	}

	/**
	 * A catalog array, when present, decides alone. For example, a global ["tables"] keeps
	 * features shown even if the product lists "all". The product array counts only when there is
	 * no catalog array.
	 */
	public static boolean showMorphologyFeatures(Dictionary2 product) {
		boolean showMorphologyFeatures = true;
		JSONArray hiddenFeatures = DictionaryCatalog.getInstance().getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.jsonKey);
		if (hiddenFeatures != null) {
			if (DictionaryUtils.jsonArrayContains("all", hiddenFeatures)) {
				showMorphologyFeatures = false;
			}
		} else {
			hiddenFeatures = product.getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.jsonKey);
			if (hiddenFeatures != null && DictionaryUtils.jsonArrayContains("all", hiddenFeatures)) {
				showMorphologyFeatures = false;
			}
		}
		return showMorphologyFeatures;
	}

	/**
	 * Hidden morphology implies hidden tables; otherwise "tables" is looked for with the same
	 * catalog-first rule.
	 */
	public static boolean showTables(Dictionary2 product) {
		boolean showTables = true;
		if (!showMorphologyFeatures(product)) {
			showTables = false;
		} else {
			JSONArray hiddenFeatures = DictionaryCatalog.getInstance().getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.jsonKey);
			if (hiddenFeatures != null) {
				if (DictionaryUtils.jsonArrayContains("tables", hiddenFeatures)) {
					showTables = false;
				}
			} else {
				hiddenFeatures = product.getGenericData().optJSONArray(HIDE_MORPHOLOGY_FEATURES.jsonKey);
				if (hiddenFeatures != null) {
					if (DictionaryUtils.jsonArrayContains("tables", hiddenFeatures)) {
						showTables = false;
					}
				}
			}
		}
		return showTables;
	}

	/**
	 * True when demo_fts is set neither globally nor for the product,
	 * or when either of them is "allow".
	 */
	public static boolean isDemoFtsAllowed(Dictionary2 product) {
		String allvalue = DictionaryCatalog.getInstance().getGenericData().optString(DEMO_FTS.jsonKey, null);
		String productValue = product.getGenericData().optString(DEMO_FTS.jsonKey, null);
		// For example, catalog "promise" with no product value gives false, since one side is set
		// and neither is "allow".
		return allvalue == null && productValue == null
				|| "allow".equals(allvalue)
				|| "allow".equals(productValue);
	}

	/**
	 * A "promise" demo_fts on either side wins. Next, a catalog promiseFTSinDemo key decides even
	 * when false, and the product key is read only when the catalog lacks it. For example, catalog
	 * "false" with product "true" gives false.
	 */
	public static boolean isPromiseFts(Dictionary2 product) {
		String demoFtsAll = DictionaryCatalog.getInstance().getGenericData().optString(DEMO_FTS.jsonKey, null);
		String demoFts = product.getGenericData().optString(DEMO_FTS.jsonKey, null);
		if ("promise".equals(demoFtsAll) || "promise".equals(demoFts))
			return true;
		if (DictionaryCatalog.getInstance().getGenericData().has(PROMISE_FTS_IN_DEMO.jsonKey))
			return "true".equals(DictionaryCatalog.getInstance().getGenericData().optString(PROMISE_FTS_IN_DEMO.jsonKey, null));
		if (product.getGenericData().has(PROMISE_FTS_IN_DEMO.jsonKey))
			return "true".equals(product.getGenericData().optString(PROMISE_FTS_IN_DEMO.jsonKey, null));
		return false;
	}

}

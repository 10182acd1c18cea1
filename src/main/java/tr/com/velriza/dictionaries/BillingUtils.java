/*
 * Helpers around the vending library. They map a connector error to a message string resource,
 * convert purchased items into Purchase records, and keep only the store items that belong to the
 * store this install uses.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.vending.Purchase;
import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.iap.info.PurchasedItem;
import com.torvibex.vending.iap.info.StoreItem;
import com.evrivo.core.BuildMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class BillingUtils {
	
	/**
	 * Several errors share one message, and any constant not listed below throws
	 * IllegalArgumentException.
	 */
	public static int getErrorMessageRes(VendingConnector billingError) {
		switch (billingError) {
			case ALREADY_PURCHASED:
				return R.string.iap_error_already_purchased;
			case INVALID_IAP_PACKAGE:
			case NOTFOUND_IAP_PACKAGE:
			case UPDATE_IAP_PACKAGE:
			case INIT_IAP_FAIL:
			case BIND_FAIL:
				return R.string.iap_error_iap_package;
			case PAYMENT_FAILED:
			case PAYMENT_NO_DATA_IAP:
			case PAYMENT_VERIFY_FAILED:
				return R.string.iap_error_payment_failed;
			case AUTHENTICATION_UNDEFINED:
				return R.string.iap_error_authentication_getpurchased_getavaliable;
			case GET_PURCHASED_FAIL:
			case GET_AVALIABLE_FAIL:
			case PRODUCT_DOES_NOT_EXIST:
			case UNDEFINED:
				return R.string.iap_error_undefined_or_product_does_not_exist;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Compares product ids ignoring case and returns the first match's product id as the store
	 * writes it. An empty collection or any exception, such as a null id, gives null.
	 */
	public static String findPurchaseToken(Collection purchaseRecords, String productId) {
		try {
			Iterator iterator = purchaseRecords.iterator();
			StoreItem purchaseRecord;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				purchaseRecord = (StoreItem) iterator.next();
			} while (!purchaseRecord.getProductId().equalsIgnoreCase(productId));
			return purchaseRecord.getProductId();
		} catch (Exception exception) {
			return null;
		}
	}

	public static ArrayList toPurchaseRecords(Collection collection) {
		ArrayList purchaseList = new ArrayList();
		PurchasedItem purchase;
		// The item is cast in the loop body and the Purchase is added in the update clause, so
		// each item is read before it is converted. Order id, product id and time come from the
		// item, the other fields are fixed literals, and the product id fills two slots.
		for (Iterator iterator = collection.iterator(); iterator.hasNext(); purchaseList.add(new Purchase(purchase.getOrderId(), "package.name", purchase.getProductId(), purchase.getPurchaseTime(), "0", purchase.getProductId(), "purchaseToken"))) {
			purchase = (PurchasedItem) iterator.next();
		}
		return purchaseList;
	}
	
	public static ArrayList filterByStore(Collection records) {
		// OEM store records are kept only for a system install or a TEST build, and all other
		// records only outside those cases, so the two kinds never mix in the result.
		final boolean forOemStore = DictionaryUtils.isInstalledAsSystemApp() || BuildMode.buildMode == BuildMode.TEST;
		// Capacity is only a size hint: 10 records give an initial capacity of 7.
		final ArrayList result = new ArrayList(records.size() / 2 + 2);
		for (StoreItem rec : (Collection<StoreItem>) records) {
			// The store name is compared ignoring case, so "OEM" also counts as the OEM store.
			if ("oem".equalsIgnoreCase(rec.getStore())) {
				if (forOemStore) {
					result.add(rec);
				}
			} else {
				if (!forOemStore) {
					result.add(rec);
				}
			}
		}
		return result;
	}	
}

/*
 * Callbacks from IvsManager for product changes, a busy check and logout.
 */
package tr.com.velriza.dictionaries.iap;

import java.util.LinkedList;

public interface IvsListener {
	void onProductsChanged(LinkedList removedProducts);

	boolean needsAttention();

	void onLogout();
}

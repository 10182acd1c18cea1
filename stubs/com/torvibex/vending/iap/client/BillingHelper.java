/*
 * Stand-in for the purchase client of the Samsung in-app purchase SDK (not served). It lists the
 * stand-in store's products and answers every purchase as unpaid (PAYMENT_FAILED), except a
 * purchase a test recorded in StoreStandIn.
 */
package com.torvibex.vending.iap.client;

import android.app.Activity;

import com.torvibex.vending.Purchase;
import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.iap.result.listener.ProductInfoListener;
import com.torvibex.vending.info.PurchaseExtras;
import com.torvibex.vending.info.PurchaseInfo;
import com.torvibex.vending.result.CompositeResult;
import com.torvibex.vending.result.PurchaseResult;
import com.torvibex.vending.result.listener.ResultListener;
import com.torvibex.vending.store.StoreClient;
import com.torvibex.vending.store.StoreStandIn;

public final class BillingHelper extends StoreClient {
	
	public BillingHelper(final Activity activity, final int mode) {
		super(activity, mode);
	}
	
	public final void requestProductInfo(final String group, final ProductInfoListener listener) {
		final CompositeResult result = new CompositeResult(null, listOwned(), listItems());
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onProductInfoReceived(result);
			}
		});
	}
	
	public final void purchase(final String group, final String itemId, final ResultListener listener) {
		final Purchase purchase = StoreStandIn.buy(activity, itemId);
		final PurchaseResult result = purchase == null
				? new PurchaseResult(VendingConnector.PAYMENT_FAILED, null, null)
				: new PurchaseResult(null, new PurchaseInfo(purchase.productId), new PurchaseExtras(purchase.productId));
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onResult(result);
			}
		});
	}
	
	public final void cancelRequests() {
		cancelAnswers();
	}
	
	public final void release() {
		releaseClient();
	}
	
}

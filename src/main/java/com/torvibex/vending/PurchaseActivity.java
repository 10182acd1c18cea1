package com.torvibex.vending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvibex.vending.store.StoreStandIn;

import java.util.ArrayList;

/**
 * Buys the first product named in the extra PURCHASE_INFO from Google Play when BILLING_ACTION is
 * 0x29a (buy). It finishes with RESULT_OK and the purchase in INAPP_PURCHASE_DATA, or with
 * RESULT_CANCELED and the store's answer in BILLING_RESULT.
 */
public final class PurchaseActivity extends Activity {
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		final ArrayList<String> names = in.getStringArrayListExtra("PURCHASE_INFO");
		final Intent out = new Intent();
		if (in.getIntExtra("BILLING_ACTION", 0) != 0x29a || names == null || names.isEmpty()) {
			out.putExtra("BILLING_RESULT", BillingResult.ERROR);
			setResult(RESULT_CANCELED, out);
		} else if (StoreStandIn.getListing(this, names.get(0)) == null) {
			out.putExtra("BILLING_RESULT", BillingResult.ITEM_UNAVAILABLE);
			setResult(RESULT_CANCELED, out);
		} else {
			final Purchase purchase = StoreStandIn.buy(this, names.get(0));
			if (purchase == null) {
				// The store took no payment.
				out.putExtra("BILLING_RESULT", BillingResult.ERROR);
				setResult(RESULT_CANCELED, out);
			} else {
				out.putExtra("INAPP_PURCHASE_DATA", purchase);
				setResult(RESULT_OK, out);
			}
		}
		finish();
	}
	
}

/*
 * Checks the vending classes without any payment going through. setUp writes a price file into the
 * app's files directory before every test. The inventory test reads prices back from that file.
 * The purchase tests start PurchaseActivity directly and read the result it sets before it
 * finishes.
 */
package com.torvibex.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.velriza.dictionaries.Price;

/**
 * Prices and purchases through the app's vending classes, against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VendingTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // setUp runs before every test, so each test starts with this price file in place.
        context = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "store_prices.properties"));
        // The file holds two properties keyed by product id, the price and the currency of
        // dict.full; dict.none gets no entry here.
        out.write("dict.full.price=1.99\ndict.full.currency=TL\n".getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void storePricesReachTheInventory() {
        // Two ids are asked for, but only dict.full has a price in the file, so exactly one
        // product is expected back.
        InventoryResult result = new GooglePlayInventory(context).load(new ArrayList<String>(Arrays.asList("dict.full", "dict.none")));
        assertEquals(null, result.error);
        assertEquals(1, result.products.size());
        Product product = (Product) result.products.get(0);
        assertEquals("dict.full", product.productId);
        // The product's price text should parse back to the 1.99 and TL written in setUp.
        Price price = Price.create(product.priceText, Double.NaN, null);
        assertEquals(1.99, price.price, 0);
        assertEquals("TL", price.currency);
    }

    @Test
    public void purchaseAndRestoreAreUnpaid() {
        Intent buy = new Intent(context, PurchaseActivity.class)
            .putExtra("BILLING_ACTION", 0x29a)
            .putStringArrayListExtra("PURCHASE_INFO", new ArrayList<String>(Arrays.asList("dict.full")));
        // Only create() is run, and the result code, the result intent and the finishing state are
        // already checked after it.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, buy).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(BillingResult.ERROR, shadowOf(activity).getResultIntent().getSerializableExtra("BILLING_RESULT"));
        assertTrue(activity.isFinishing());

        // After the refused purchase, loading the owned items must find none.
        VendingBundle owned = new VendingLoader(context).load();
        assertEquals(null, owned.error);
        assertTrue(owned.items.isEmpty());
    }

    @Test
    public void unknownProductIsUnavailable() {
        Intent buy = new Intent(context, PurchaseActivity.class)
            .putExtra("BILLING_ACTION", 0x29a)
            .putStringArrayListExtra("PURCHASE_INFO", new ArrayList<String>(Arrays.asList("dict.none")));
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, buy).create().get();
        // This uses the same action as the purchase test but with an id the price file lacks, and
        // it expects ITEM_UNAVAILABLE rather than ERROR.
        assertEquals(BillingResult.ITEM_UNAVAILABLE, shadowOf(activity).getResultIntent().getSerializableExtra("BILLING_RESULT"));
    }
}

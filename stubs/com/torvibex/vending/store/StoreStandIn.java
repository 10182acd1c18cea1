/*
 * Stand-in for the app stores' billing servers (Google Play in-app billing and Samsung in-app
 * purchase), which cannot be reached here. Its product list is a price list file: the file named by
 * the system property "torvibex.store.prices", else files/store_prices.properties of the app, with
 * the keys <productId>.price (number), <productId>.currency, and optionally <productId>.title and
 * <productId>.store. It takes no payment: every purchase and restore is answered as unpaid, except
 * for products that a test recorded itself with addTestPurchase (nothing in the app calls it).
 */
package com.torvibex.vending.store;

import android.content.Context;

import com.torvibex.vending.Purchase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public final class StoreStandIn {
	
	/**
	 * One product of the price list.
	 */
	public static final class Listing {
		public final String productId;
		public final String priceText;
		public final double price;
		public final String currency;
		public final String title;
		public final String store;
		
		Listing(final String productId, final String priceText, final double price, final String currency,
				final String title, final String store) {
			this.productId = productId;
			this.priceText = priceText;
			this.price = price;
			this.currency = currency;
			this.title = title;
			this.store = store;
		}
	}
	
	/** Product id to purchase time of the purchases a test recorded. */
	private static final LinkedHashMap<String, Long> testPurchases = new LinkedHashMap<String, Long>();
	
	private StoreStandIn() {
	}
	
	/**
	 * For tests only: records a paid purchase of the product, which purchase and restore then
	 * report.
	 */
	public static synchronized void addTestPurchase(final String productId) {
		testPurchases.put(productId, System.currentTimeMillis());
	}
	
	/**
	 * For tests only: forgets every purchase recorded with addTestPurchase.
	 */
	public static synchronized void clearTestPurchases() {
		testPurchases.clear();
	}
	
	private static File priceFile(final Context context) {
		final String path = System.getProperty("torvibex.store.prices");
		return path != null ? new File(path) : new File(context.getFilesDir(), "store_prices.properties");
	}
	
	/**
	 * Every product of the price list, in no particular order; an absent or unreadable file lists
	 * nothing.
	 */
	public static ArrayList<Listing> getListings(final Context context) {
		final ArrayList<Listing> result = new ArrayList<Listing>();
		final Properties prices = new Properties();
		final File file = priceFile(context);
		if (!file.isFile()) {
			return result;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			prices.load(in);
		} catch (IOException e) {
			return result;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		for (Iterator i = prices.stringPropertyNames().iterator(); i.hasNext();) {
			final String key = (String) i.next();
			if (!key.endsWith(".price")) {
				continue;
			}
			final String id = key.substring(0, key.length() - ".price".length());
			final String amount = prices.getProperty(key).trim();
			final double price;
			try {
				price = Double.parseDouble(amount);
			} catch (NumberFormatException e) {
				continue;
			}
			final String currency = prices.getProperty(id + ".currency", "").trim();
			result.add(new Listing(id, (amount + " " + currency).trim(), price, currency,
					prices.getProperty(id + ".title", id), prices.getProperty(id + ".store", "")));
		}
		return result;
	}
	
	/**
	 * The price list entry of the product, ids compared ignoring case; null when the store does
	 * not sell it.
	 */
	public static Listing getListing(final Context context, final String productId) {
		for (Listing listing : getListings(context)) {
			if (listing.productId.equalsIgnoreCase(productId)) {
				return listing;
			}
		}
		return null;
	}
	
	private static Purchase toPurchase(final Context context, final String productId, final long time) {
		return new Purchase("standin." + productId + "." + time, context.getPackageName(), productId, time, "0",
				productId, "standin." + time);
	}
	
	/**
	 * The purchases owned by the user: only those a test recorded.
	 */
	public static synchronized ArrayList<Purchase> getPurchases(final Context context) {
		final ArrayList<Purchase> result = new ArrayList<Purchase>(testPurchases.size());
		for (Iterator i = testPurchases.keySet().iterator(); i.hasNext();) {
			final String id = (String) i.next();
			result.add(toPurchase(context, id, testPurchases.get(id)));
		}
		return result;
	}
	
	/**
	 * Buys the product: no payment can be taken, so this is null (unpaid) unless a test recorded
	 * the purchase, which is then returned.
	 */
	public static synchronized Purchase buy(final Context context, final String productId) {
		for (Iterator i = testPurchases.keySet().iterator(); i.hasNext();) {
			final String id = (String) i.next();
			if (id.equalsIgnoreCase(productId)) {
				return toPurchase(context, id, testPurchases.get(id));
			}
		}
		return null;
	}
	
}

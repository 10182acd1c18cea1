/*
 * Sends Google Analytics hits for screens, UI actions, commerce events and in-app purchases
 * through up to two trackers, one for overall usage and one for purchases. Each tracker is built
 * from an XML config resource found by name. It stays null when that resource doesn't exist, and
 * every send path checks for null, so a missing config turns calls into no-ops. Hits are built
 * with HitBuilders from ProductData and get campaign parameters from the URL stored by
 * setCampaignUrl, so that call must come first for hits to carry a campaign. Public tracking
 * methods synchronize on the instance.
 */
package com.evrivo.analytics;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.torvibex.vending.Purchase;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.PriceComparison;

public final class Analytics {
	
	
	
	/**
	 * Campaign URL added to product and commerce hits; null or empty means no campaign parameters.
	 */
	private String campaignUrl;
	
	private Tracker appTracker; 		/* Total usage */
	private Tracker purchasesTracker; 	/* Purchases and refunds */
	
	
	public Analytics(Application context) {
		GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
		
		// getIdentifier returns 0 when no XML resource with this name exists, which leaves the
		// tracker null.
		int cfg_id = context.getResources().getIdentifier(TrackerType.APP.resourceName, "xml", context.getPackageName());
		appTracker = cfg_id > 0
				? instance.newTracker(cfg_id)
				: null;
		
		cfg_id = context.getResources().getIdentifier(TrackerType.PURCHASES.resourceName, "xml", context.getPackageName());
		purchasesTracker = cfg_id > 0
				? instance.newTracker(cfg_id)
				: null;
		
		// Automatic activity reports are turned on only when the usage tracker exists and the
		// device runs API 14 or later.
		if (appTracker != null && Build.VERSION.SDK_INT >= 14) {
			instance.enableAutoActivityReports(context);
		}
	}
	
	
	/**
	 * Maps the two subscription flags to a user type label; e.g. code only gives CODE_USER, and
	 * neither gives null.
	 */
	public static String userType(final boolean hasCodeSubscription, final boolean hasCloudSubscription) {
		final String result;
		
		if(hasCodeSubscription && hasCloudSubscription) {
			result = "IVS_AND_CODE_USER";
		} else if(hasCodeSubscription) {
			result = "CODE_USER";
		} else if(hasCloudSubscription) {
			result = "IVS_USER";
		} else {
			result = null;
		}
		
		return result;
	}
	
	
	
	/**
	 * Builds one ecommerce event for a purchase state change. It does nothing when tracker is
	 * null, which lets trackPurchase pass either tracker without a check.
	 */
	private void sendPurchaseHit(final Tracker tracker, final ProductData product, final String status, final String itemId) {
		if (tracker != null) {
			Product productHit = new Product()
				.setId(product.productId)
				.setName(product.name)
				.setCategory("IAP")
				.setBrand(product.brand)
				.setQuantity(1);
			
			// Prices of 0.1 or less are left off the hit, so free or unknown prices are not sent.
			if (product.price > 0.1) {
				productHit.setPrice(product.price);
			}
			
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.addProduct(productHit); 
			
			if (!TextUtils.isEmpty(itemId)) {
				builder.setLabel(itemId);
			}
			
			String action = null;
			// Maps the purchase state: "0" is purchase, "1" remove and "2" refund. Any other value
			// sends the event without a product action, and a null status throws
			// NullPointerException from the String switch.
			switch (status) {
			case "0":
				action = ProductAction.ACTION_PURCHASE;
				break;
			case "1":
				action = ProductAction.ACTION_REMOVE;
				break;
			case "2":
				action = ProductAction.ACTION_REFUND;
				break;
			}
			
			if (!TextUtils.isEmpty(action)) {
				builder.setProductAction(
					new ProductAction(action)
						.setTransactionId(product.transactionId));
			}
			
			if (!TextUtils.isEmpty(this.campaignUrl)) {
				builder.setCampaignParamsFromUrl(this.campaignUrl);
			}
			
			if (!TextUtils.isEmpty(product.currencyCode)) {
				// The currency is set on the tracker itself, so it also applies to later hits from
				// that tracker until it is changed.
				tracker.set("&cu", product.currencyCode);
			}
			
			tracker.send(builder.build());
		}
	}
	
	/**
	 * Sends a product event in the given category on the usage tracker only, and unlike the other
	 * product hits it includes the coupon code.
	 */
	private void sendProductHit(final ProductData product, final String category) {
		if (appTracker != null) {
			Product productHit = new Product()
				.setId(product.productId)
				.setName(product.name)
				.setCategory(category)
				.setBrand(product.brand)
				.setCouponCode(product.couponCode)
				.setQuantity(1);
			
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.addProduct(productHit);
			
			if (!TextUtils.isEmpty(this.campaignUrl)) {
				builder.setCampaignParamsFromUrl(this.campaignUrl);
			}
			
			appTracker.send(builder.build());
		}
	}
	
	
	/**
	 * Sends the same purchase hit to both trackers; each send is skipped on its own if that
	 * tracker is null.
	 */
	private synchronized void trackPurchase(final ProductData product, final String status, final String itemId) {
		sendPurchaseHit(appTracker, product, status, itemId);
		sendPurchaseHit(purchasesTracker, product, status, itemId);
		
		new StringBuilder("purchase ")
			.append(product.productId)
			.append(" for ")
			.append(product.price)
			.append(" ")
			.append(product.currencyCode);
	}
	
	
	/**
	 * A null uri clears the campaign, so later hits carry no campaign parameters.
	 */
	public final synchronized void setCampaignUrl(final Uri uri) {
		this.campaignUrl = uri == null
			? null
			: uri.toString();
	}
	
	/**
	 * Tracks the product under the "Migration" category.
	 * 
	 * @param product
	 */
	public final synchronized void trackMigration(final ProductData product) {
		if (appTracker != null) {
			Product productHit = new Product()
				.setId(product.productId)
				.setName(product.name)
				.setCategory("Migration")
				.setBrand(product.brand)
				.setQuantity(1);
			
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.addProduct(productHit);
			
			if (!TextUtils.isEmpty(this.campaignUrl)) {
				builder.setCampaignParamsFromUrl(this.campaignUrl);
			}
			
			appTracker.send(builder.build());
		}
	}
	
	
	/**
	 * @param product
	 * @param eventType
	 */
	public final synchronized void trackProductEvent(final ProductData product, final ProductEvent eventType) {
		trackCommerceEvent(product, eventType, null);
	}
	
	/**
	 * Commerce event.
	 * 
	 * @param product
	 * @param eventType
	 * @param eventLabel
	 */
	public final synchronized void trackCommerceEvent(final ProductData product, final ProductEvent eventType, final String eventLabel) {
		// The action is the enum constant name, e.g. GO_TO_BUY, with product action
		// checkout_option at step 3. With no label given, the label becomes "id, name" with the
		// name's HTML turned into plain text; e.g. id abc and name "A &amp; B" give "abc, A & B".
		if (appTracker != null) {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory("Commerce")
				.setAction(eventType.toString())
				.setLabel((eventLabel == null) 
					? String.format("%s, %s", product.productId, Html.fromHtml(product.name).toString()) 
					: eventLabel
				)
				.setProductAction(
					new ProductAction(eventType.action)
						.setCheckoutStep(eventType.checkoutStep))
					.addProduct(
						new Product()
							.setId(product.productId)
							.setName(product.name)
							.setBrand(product.brand)
							.setQuantity(1));
			
			if (!TextUtils.isEmpty(this.campaignUrl)) {     
				builder.setCampaignParamsFromUrl(this.campaignUrl);
			}
			
			appTracker.send(
				builder.build());
		}
	}
	
	/**
	 * Screen event.
	 * 
	 * @param screenName
	 */
	public final synchronized void trackScreen(final String screenName) {
		// The screen name stays set on the tracker, so hits sent later also report this screen.
		if (appTracker != null) {
			appTracker.setScreenName(screenName);
			appTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	/**
	 * Sends a screen view that carries the product and the event's product action; the checkout
	 * step is not attached.
	 */
	public final synchronized void trackScreenWithProduct(final String screenName, final ProductData data, final ProductEvent event) {
		if (appTracker != null) {
			appTracker.setScreenName(screenName);
			
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.setProductAction(
					new ProductAction(event.action))
				.addProduct(
					new Product()
						.setId(data.productId)
						.setName(data.name)
						.setBrand(data.brand)
						.setQuantity(1)
				);
			
			if (!TextUtils.isEmpty(this.campaignUrl)) {
				builder.setCampaignParamsFromUrl(this.campaignUrl);
			}
			
			appTracker.send(builder.build());
		}
	}
	
	/**
	 * User UI action event.
	 * Category: Action
	 * 
	 * @param action
	 * @param label
	 */
	public final synchronized void trackEvent(final String action, final String label) {
		// Passes no campaign URL, so plain UI events carry no campaign parameters even when
		// setCampaignUrl has stored one.
		trackEventWithCampaign(action, label, null);
	}
	
	/**
	 * Uses the campaignUrl argument, not the stored field; an empty label or campaign is left off.
	 */
	public final synchronized void trackEventWithCampaign(final String action, final String label, final String campaignUrl) {
		if (appTracker != null) {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction(action);
			
			if (!TextUtils.isEmpty(label)) {
				builder.setLabel(label);
			}
			
			if (!TextUtils.isEmpty(campaignUrl)) {
				builder.setCampaignParamsFromUrl(campaignUrl);
			}
			
			appTracker.send(builder.build());
		}
	}
	
	/**
	 * Not synchronized itself; trackPurchase takes the lock. The reported price is the regular
	 * price after the parent product, if there is one, adjusts it. The order id becomes the
	 * transaction id, and the purchase state picks the product action.
	 */
	public final void trackIapResult(final Dictionary2 product, final Purchase status, final String eventLabel) {
		// Collect data
		ProductData productData = new ProductData(product);
		
		PriceComparison priceComparison = DictionaryManager
				.getPrice(product);
		
		if(product.hasParent()) {
			priceComparison = product
					.getParent()
					.adjustPrice(priceComparison);
		}
		
		productData.price = priceComparison.regular.price;
		productData.currencyCode = priceComparison.regular.currency;
		productData.transactionId = status.orderId;
		
		// Send event
		trackPurchase(productData, status.state, eventLabel);
	}
	
	
	/**
	 * Serial code product event.
	 * 
	 * @param data
	 */
	public final synchronized void trackSerialCodePurchase(final ProductData data) {
		// Sent on the usage tracker only.
		sendProductHit(data, "Serial Code");
	}
	
	public final synchronized void trackIvsPurchase(final ProductData data) {
		sendProductHit(data, "IVS");
	}
	
	
}

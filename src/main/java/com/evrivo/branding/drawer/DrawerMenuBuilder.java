/*
 * Builds the navigation drawer rows for a one-product app. The rows are a product row tagged with
 * that product and a study row whose games depend on the dictionary download. History and
 * Favorites rows appear when the product dictionary is available, followed by an info row with an
 * optional brand link. buildItems reads the catalog and download manager on each call, so the rows
 * reflect the state at that moment. Some labels use resource ids known at compile time, others are
 * resolved by name at runtime.
 */
package com.evrivo.branding.drawer;

import android.text.TextUtils;
import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionarySelector;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.R;
import com.evrivo.branding.BrandConfig;

public final class DrawerMenuBuilder extends DrawerController {
	public DrawerMenuBuilder(NavDrawerActivity activity, View view) {
		super(activity, view);
	}

	/**
	 * Resolves a string resource by name at runtime. getIdentifier yields 0 for an unknown name,
	 * and getString then throws Resources.NotFoundException.
	 */
	private String lookupString(String id) {
		int resId = this.activity.getResources().getIdentifier(id, "string",
				this.activity.getPackageName());
		return this.activity.getString(resId);
	}

	@Override
	protected final boolean canOpenDrawer() {
		// Whether the drawer may open is decided entirely by DictionarySelector.trySelectByType
		// for this controller.
		return DictionarySelector.trySelectByType(this);
	}

	@Override
	protected final ArrayList buildItems() {
		ArrayList<DrawerItem> rowItems = new ArrayList<DrawerItem>();
		List products = DictionaryCatalog.getInstance().getProducts();
		// Exactly one product is required. An empty catalog, or one with two or more products,
		// throws instead of building a partial menu.
		if (1 != products.size()) {
			throw new IllegalStateException(
					"Acmelex must contain only one product");
		} else {
			// Product row
			Dictionary2 product = (Dictionary2) products.get(0);
			rowItems.add(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_PRODUCT,
					null, this.activity.getString(R.string.shdd_menu_dict))
					.withTag(product));
			boolean isDownloaded;

			// Study row
			DrawerItem studyRow = new DrawerItem(AnalyticsEvent.STUDY, null,
					this.activity.getString(R.string.drawer_study));
			DictionaryStatus dictionaryStatus = DownloadManager.getInstance()
					.getDownloadState(LaunchApplication.getCurrentProduct(), DictionaryType.DICT);

			// The game entries need the current product's DICT download and test only for
			// DOWNLOADED. The History check below uses the catalog product's own type and also
			// accepts ASSETS.
			isDownloaded = dictionaryStatus.equals(DictionaryStatus.DOWNLOADED);
			if (isDownloaded) {
				studyRow.addChild(new DrawerItem(AnalyticsEvent.HANGMAN,
						null, this.lookupString("drawer_hangman")));
				studyRow.addChild(new DrawerItem(AnalyticsEvent.GAMES_WORDQUIZ,
						null, this.lookupString("drawer_wordquiz")));
				studyRow.addChild(new DrawerItem(
						AnalyticsEvent.GAMES_PICTUREQUIZ, null,
						this.lookupString("drawer_picturequiz")));
			}

			// Flashcards are added whatever the download state, so the study row always has a
			// child. With the download, the order is hangman, word quiz, picture quiz, flashcard,
			// word of the day.
			studyRow.addChild(new DrawerItem(AnalyticsEvent.FLASHCARD, null,
					this.activity.getString(R.string.drawer_flashcard)));
			if (isDownloaded) {
				studyRow.addChild(new DrawerItem(
						AnalyticsEvent.GAMES_WORD_OF_THE_DAY, null,
						this.lookupString("drawer_wordofday_title")));
			}
			rowItems.add(studyRow);

			// History and Favorites rows
			DictionaryStatus status = DownloadManager.getInstance()
					.getDownloadState(product, product.getDictType());
			if (status == DictionaryStatus.ASSETS
					|| status == DictionaryStatus.DOWNLOADED) {
				rowItems.add(new DrawerItem(AnalyticsEvent.HISTORY, null,
						this.activity.getString(R.string.shdd_history)));
				rowItems.add(new DrawerItem(AnalyticsEvent.FAVORITES, null,
						this.activity.getString(R.string.shdd_menu_favorites)));
			}

			// Info row
			DrawerItem infoRow = new DrawerItem(AnalyticsEvent.INFO, null,
					this.activity.getString(R.string.drawer_info))
					.addChild(new DrawerItem(AnalyticsEvent.INFO_SOFTWARE, null,
							BrandConfig.getInstance()
									.getSoftwareName(this.activity)))
					.addChild(new DrawerItem(AnalyticsEvent.INFO_NEWS, null,
							this.activity.getString(R.string.news_title)))
					.addChild(new DrawerItem(AnalyticsEvent.INFO_HELP, null,
							this.activity.getString(R.string.help)))
					.addChild(new DrawerItem(AnalyticsEvent.SETTINGS, null,
							this.activity.getString(R.string.settings)));

			// The brand link is added last, and only when the catalog has a non-empty info URL.
			// Its label is formatted with the brand name.
			if (!TextUtils.isEmpty(DictionaryCatalog.getInstance()
					.getInfoUrl())) {
				infoRow.addChild(new DrawerItem(
						AnalyticsEvent.INFO_ADDITIONAL_BRAND_WEB, null,
						this.activity.getString(R.string.more_from_brand,
								DictionaryCatalog.getInstance()
										.getBrand())));
			}
			rowItems.add(infoRow);

			return rowItems;
		}
	}
}

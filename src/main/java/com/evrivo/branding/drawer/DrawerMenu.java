/*
 * Builds the navigation drawer for a catalog that must hold exactly one product. The order is:
 * product header, an optional manage entry, favorites and history when the dictionary is
 * available, an info group, news, settings, then subclass extras. decorateInfoItem fills the info
 * group from getInfoItems, which reads the first additional list of the current dictionary.
 * updateActionBar and addExtraItems are hooks that subclasses override, and here both add nothing.
 * Opening the drawer depends on DictionarySelector.trySelectLogged.
 */
package com.evrivo.branding.drawer;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionarySelector;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.R;

public class DrawerMenu extends DrawerController
{

	public DrawerMenu(NavDrawerActivity activity, View parentView)
	{
		super(activity, parentView);
	}

	/**
	 * Each word of the first additional-info list becomes an info entry, with its index as the payload.
	 * The result is empty when the dictionary is unavailable or has no lists.
	 */
	protected List getInfoItems(DictionaryStatus state)
	{
		List infoItems = new ArrayList();
		// && binds tighter than ||, so ASSETS always qualifies, while DOWNLOADED also needs
		// LaunchApplication.isReady().
		if (state == DictionaryStatus.ASSETS || state == DictionaryStatus.DOWNLOADED
				&& LaunchApplication.isReady())
		{
			LaunchApplication app = LaunchApplication
					.getInstance();
			Dictionary dictionary = app.getEngineController().getCurrentDictionary();

			List listNumbers = dictionary.getConfig().getAdditionalLists();
			if (!listNumbers.isEmpty())
			{
				Integer listNumber = (Integer) listNumbers.get(0);
				// This leaves the current dictionary with this list selected after the method
				// returns.
				dictionary.selectList(listNumber.intValue());
				// Example: a list of 3 words gives 3 entries, titled by the word texts, with
				// payloads 0, 1 and 2.
				for (int i = 0; i < dictionary.getWordCount(); i++)
				{
					infoItems.add(new DrawerItem(AnalyticsEvent.INFO_SOFTWARE, null,
							dictionary.getWordText(i), i));
				}
			}
		}
		return infoItems;
	}

	protected DrawerItem decorateInfoItem(DictionaryStatus state, DrawerItem item)
	{
		// The dictionary entries come first, then help, acknowledgements and rate app.
		item.addChildren(getInfoItems(state));
		item.addChild(new DrawerItem(AnalyticsEvent.INFO_HELP, null,
				activity.getString(R.string.help)))
				.addChild(new DrawerItem(AnalyticsEvent.INFO_ACKNOWLEDGEMENTS, null,
						DictionaryUtils.getLocalizedString("drawer_acknowledgements")))
				.addChild(new DrawerItem(AnalyticsEvent.INFO_RATE_APP, null,
						activity.getString(R.string.rate_this_app)));
		// The brand web entry is added only when the catalog has a non-empty info URL; its label
		// is more_from_brand formatted with the catalog brand.
		if (!TextUtils.isEmpty(DictionaryCatalog
				.getInstance().getInfoUrl()))
		{
			String string = activity
					.getString(R.string.more_from_brand,
							DictionaryCatalog.getInstance()
									.getBrand());
			item.addChild(new DrawerItem(AnalyticsEvent.INFO_ADDITIONAL_BRAND_WEB, null,
					string));

		}
		return item;
	}

	protected final boolean canOpenDrawer()
	{
		return DictionarySelector.trySelectLogged(this);
	}

	protected final void refreshItems()
	{
		super.refreshItems();
	}

	protected ArrayList buildItems()
	{
		List products = DictionaryCatalog.getInstance().getProducts();
		// Throws unless the catalog holds exactly one product.
		if (products.size() != 1)
		{
			throw new IllegalStateException("OLDAE must contains only one product");
		}

		ArrayList items = new ArrayList();
		Resources resources = activity.getResources();
		String pkgName = activity.getPackageName();

		// My dictionaries
		Dictionary2 product = (Dictionary2) products.get(0);
		// The header uses the product's icon and its names joined with HTML line breaks, rendered
		// by Html.fromHtml; withTag attaches the product itself.
		DrawerItem myDictionaries2
				= new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product
						.resolveIconId(resources, pkgName), Html.fromHtml(product.getNamesJoined("<br/>")));
		items.add(myDictionaries2.withTag(product));

		// Manage dictionaries
		if (updateActionBar())
		{
			DrawerItem manage = new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_MANAGE,
					R.drawable.drawer_manage, activity.getString(R.string.manage));
			items.add(manage);
		}

		// The download state decides whether favorites and history appear, and it is also passed
		// on to getInfoItems.
		DictionaryStatus state = DownloadManager.getInstance()
				.getDownloadState(product, product.getDictType());
		// Favorites
		if (state == DictionaryStatus.ASSETS || state == DictionaryStatus.DOWNLOADED)
		{
			DrawerItem itemFavorites = new DrawerItem(AnalyticsEvent.FAVORITES,
					R.drawable.drawer_favourites, activity.getString(R.string.shdd_menu_favorites));
			items.add(itemFavorites);

			// History
			DrawerItem itemHistory = new DrawerItem(AnalyticsEvent.HISTORY,
					R.drawable.drawer_history,
					activity.getString(R.string.shdd_history));
			items.add(itemHistory);
		}

		// Info
		DrawerItem infoDrawerItemDeco = new DrawerItem(AnalyticsEvent.INFO, R.drawable.drawer_info,
				activity.getString(R.string.drawer_info));
		DrawerItem decorateDrawerItem = decorateInfoItem(state, infoDrawerItemDeco);
		items.add(decorateDrawerItem);

		// News
		DrawerItem newsDrawerItem = new DrawerItem(AnalyticsEvent.INFO_NEWS,
				R.drawable.drawer_news_icon, activity.getString(R.string.news_title));
		items.add(newsDrawerItem);

		// Settings
		DrawerItem itemSettings = new DrawerItem(AnalyticsEvent.SETTINGS, R.drawable.drawer_settings,
				activity.getString(R.string.drawer_settings));
		items.add(itemSettings);

		// Extras come after settings because the hook runs last.
		addExtraItems(items);

		return items;
	}

	protected void addExtraItems(ArrayList items)
	{
	}

	/**
	 * In buildItems this result only decides whether the manage entry is added.
	 */
	protected boolean updateActionBar()
	{
		return false;
	}

}

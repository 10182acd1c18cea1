/*
 * Drawer controller with a fixed list of entries that have no icons or titles of their own, plus a
 * language picker. When onContextAttached gets a WordsActivity, it shows a dialog of every catalog
 * product except the active one, sorted into two groups that are kept expanded. Picking a product
 * stores its target language and opens the catalog. LanguageChildClickListener and onListChanged
 * share selectLanguage; onListChanged applies it to the first product on the stack. The drawer can
 * always open.
 */
package com.evrivo.branding.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.torvibex.ActionBarActivity;
import com.torvibex.NavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.wordsfragments.FirstWordsFragmentPONSPictureDictionary;
import com.evrivo.core.Language;
import com.evrivo.core.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.R;

public final class SettingsDrawerMenu extends DrawerController
{
	public SettingsDrawerMenu(NavDrawerActivity activity, View parentView)
	{
		super(activity, parentView);
	}

	static void selectLanguage(Context activity, Dictionary2 dictionary)
	{
		Language language = Language.fromCode(((Dictionary2) dictionary).langTo);

		// An English fallback is only stored when the code really is "en"
		if (language == Language.English && !TextUtils.equals(((Dictionary2) dictionary).langTo, "en"))
		{
			return;
		}

		// The id is set in SettingsStore first and then persisted by saveState with the given
		// context.
		SettingsStore.setLocalizationCode(language.id);
		SettingsStore.saveState(activity);
	}

	@Override
	protected void onContextAttached(Context context)
	{
		if (context instanceof WordsActivity)
		{
			WordsActivity activity = (WordsActivity) context;

			List<ChildItem> networkItems = new ArrayList<ChildItem>();
			List<ChildItem> offlineItems = new ArrayList<ChildItem>();

			// Collect all products except the active one
			ArrayList<Dictionary2> all
					= (ArrayList<Dictionary2>) DictionaryCatalog.getInstance().getProducts();
			for (Dictionary2 item : all)
			{
				// The active product is skipped by reference comparison.
				if (item == BrandConfig.getInstance().activeDictionary())
				{
					continue;
				}

				ChildItem childItem = new ChildItem(this, (byte) 0);
				childItem.article = item;
				childItem.text = item.getNamesJoined(" ");
				(item.isKnownType() ? networkItems : offlineItems).add(childItem);
			}

			Collections.sort(networkItems);
			Collections.sort(offlineItems);

			final LanguageAdapter adapter =
					new LanguageAdapter(this, context, networkItems, offlineItems);

			final ExpandableListView list = new ExpandableListView(context);
			list.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
			list.setAdapter(adapter);
			// Both groups are expanded here, and GroupCollapseListener re-expands any collapse, so
			// every product stays visible.
			list.expandGroup(0);
			list.expandGroup(1);
			list.setGroupIndicator(null);
			list.setOnGroupCollapseListener(new GroupCollapseListener(this, list));
			list.setOnChildClickListener(new LanguageChildClickListener(this, activity));

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(list);
			builder.setCancelable(true);
			builder.setNegativeButton(context.getString(R.string.cancel).toUpperCase(), null);
			builder.setTitle(
					this.activity.getResources().getIdentifier("select_language_header", "string",
					this.activity.getPackageName()));

			AlertDialog dialog = builder.create();
			// The adapter also serves as the dialog's show listener.
			dialog.setOnShowListener(adapter);
			dialog.show();
		}
	}

	@Override
	protected boolean canOpenDrawer()
	{
		return true;
	}

	@Override
	protected void showDialog(ActionBarActivity activity)
	{
		// Replaces the base dialog with a buy dialog built by the words fragment class.
		FirstWordsFragmentPONSPictureDictionary
				.createBuyDialog(activity,
				2).show();
	}

	@Override
	public void onListChanged(LinkedList stack)
	{
		// Only the first stack entry is used, and only when an activity is attached; the base
		// handling runs in every case.
		if (stack.size() > 0 && activity != null)
		{
			Dictionary2 dictionary = (Dictionary2) stack.get(0);
			selectLanguage(activity, dictionary);

		}
		super.onListChanged(stack);
	}

	protected ArrayList buildItems()
	{
		// Nine is the largest possible count: choose language 1, favorites, settings and restore
		// 3, serial lookup 1, and news, report, rate and software 4.
		ArrayList items = new ArrayList(9);

		Dictionary2 selected = LaunchApplication.getCurrentProduct();
		// The language entry appears only when a current product exists and the app is ready; its
		// label resource is looked up by name in the activity's package.
		if (selected != null && LaunchApplication.isReady())
		{
			Resources resources = activity.getResources();
			String pkgName = activity.getPackageName();
			int stringId = resources.getIdentifier("select_language_header", "string", pkgName);
			items.add(new DrawerItem(AnalyticsEvent.CHOOSE_LANGUAGE, null, activity.getString(stringId)));
		}
		items.add(new DrawerItem(AnalyticsEvent.FAVORITES, null, null));
		items.add(new DrawerItem(AnalyticsEvent.SETTINGS, null, null));
		items.add(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_RESTORE, null, null));
		// The serial lookup entry is added only for a product that is not of a known type.
		if (selected != null && !selected.isKnownType())
		{
			items.add(new DrawerItem(AnalyticsEvent.FIND_DICTIONARY_SERIAL, null, null));
		}
		items.add(new DrawerItem(AnalyticsEvent.INFO_NEWS, null, null));
		items.add(new DrawerItem(AnalyticsEvent.INFO_REPORT_PROBLEM, null, null));
		items.add(new DrawerItem(AnalyticsEvent.INFO_RATE_APP, null, null));
		items.add(new DrawerItem(AnalyticsEvent.INFO_SOFTWARE, null, null));

		return items;
	}
}

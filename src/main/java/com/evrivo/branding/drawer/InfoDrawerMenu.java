/*
 * A DrawerMenu that reorders the info group when the dictionary supplies exactly two info entries.
 * It adds an upgrade entry when no license is held, and shows the manage entry only in in-app
 * builds.
 */
package com.evrivo.branding.drawer;

import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.R;

public final class InfoDrawerMenu extends DrawerMenu
{
	public InfoDrawerMenu(NavDrawerActivity activity, View parentView)
	{
		super(activity, parentView);
	}

	@Override
	protected DrawerItem decorateInfoItem(DictionaryStatus state, DrawerItem item)
	{
		List children = getInfoItems(state);
		// With two entries the order becomes second entry, help, first entry, acknowledgements,
		// rate app, and the base class's brand web entry is left out. Any other count falls back
		// to the base layout.
		if (children.size() == 2)
		{
			DrawerItem secondInfo = (DrawerItem) children.get(1);
			DrawerItem help = new DrawerItem(AnalyticsEvent.INFO_HELP, null,
					activity.getString(R.string.help));
			DrawerItem firstInfo = (DrawerItem) children.get(0);
			DrawerItem acknowledgements = new DrawerItem(AnalyticsEvent.INFO_ACKNOWLEDGEMENTS, null,
					DictionaryUtils.getLocalizedString("drawer_acknowledgements"));
			DrawerItem rate = new DrawerItem(AnalyticsEvent.INFO_RATE_APP, null,
					activity.getString(R.string.rate_this_app));

			item = item.addChild(secondInfo).addChild(help).addChild(firstInfo).addChild(acknowledgements)
					.addChild(rate);
		}
		else
		{
			item = super.decorateInfoItem(state, item);
		}

		return item;
	}

	@Override
	protected void addExtraItems(ArrayList items)
	{
		// The upgrade entry is appended after settings only when LaunchApplication reports no
		// license.
		if (!LaunchApplication.hasLicense())
		{
			DrawerItem oaldUpgrade = new DrawerItem(AnalyticsEvent.INFO_OALD8_UPGRADE,
					R.drawable.drawer_info_exclamation,
					DictionaryUtils.getLocalizedString("drawer_oald8_upgrade"));
			items.add(oaldUpgrade);
		}
	}

	@Override
	protected boolean updateActionBar()
	{
		return LaunchApplication.isInAppBuild();
	}
}

/*
 * Handles a tap on a product in the language dialog. It stores the product's target language
 * through SettingsDrawerMenu.selectLanguage, then opens CatalogActivity with the "force" extra
 * through Navigator. The parameter named parent shadows the field, so the adapter comes from the
 * tapped list view. Returning true consumes the click.
 */
package com.evrivo.branding.drawer;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.torvibex.dictionary.WordsActivity;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Navigator;

/**
 * Applies the selected language and opens the catalog.
 */
final class LanguageChildClickListener implements ExpandableListView.OnChildClickListener
{
	final SettingsDrawerMenu parent;
	final WordsActivity activity;

	LanguageChildClickListener(SettingsDrawerMenu settingsDrawerMenu, WordsActivity activity)
	{
		parent = settingsDrawerMenu;
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id)
	{
		final ChildItem child = (ChildItem)
				parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		SettingsDrawerMenu.selectLanguage(activity, child.article);
		Intent intent = new Intent(activity, CatalogActivity.class).putExtra("force", true);
		Navigator.startFromDrawer(activity, intent);
		return true;
	}
}

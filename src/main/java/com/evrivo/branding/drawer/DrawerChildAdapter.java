/*
 * Reuses the base DrawerAdapter's child rows and only lets the child title wrap over several
 * lines. LocaleDrawerMenu creates it and passes itself as both the menu and the controller.
 */
package com.evrivo.branding.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.DrawerAdapter;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.R;

final class DrawerChildAdapter extends DrawerAdapter
{
	final LocaleDrawerMenu menu;

	DrawerChildAdapter(LocaleDrawerMenu menu, DrawerController controller,
		ArrayList localeDrawerMenu)
	{
		super(controller, localeDrawerMenu);
		this.menu = menu;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
		View convertView, ViewGroup parent)
	{
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView,
				parent);

		View title = view.findViewById(R.id.drawer_child_item_title);
		// The instanceof test also skips rows without this view, since a null from findViewById
		// fails it.
		if (title instanceof TextView)
		{
			((TextView) title).setSingleLine(false);
		}

		return view;
	}
}

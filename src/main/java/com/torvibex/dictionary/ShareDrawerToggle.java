/*
 * Drawer toggle that updates the action bar whenever the drawer closes. On close it also runs a
 * pending Runnable parked in the drawer list's tag. On open it shows the brand logo, or the app
 * icon with the full app name when no logo exists, and refreshes the options menu and the drawer
 * list.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;

/**
 * Updates the action bar and the drawer when the drawer is opened or closed.
 */
final class ShareDrawerToggle extends ActionBarDrawerToggle
{

	final ShareActivity	activity;

	ShareDrawerToggle(ShareActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerShadowId)
	{
		// The two zero ids are the open and close content descriptions.
		super(hostActivity, drawerLayout, drawerShadowId, 0, 0);
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed(View view)
	{
		super.onDrawerClosed(view);
		// The drawer list's tag works as a one-shot slot: a Runnable stored there runs once after
		// the drawer has closed and is then cleared, so the next close does not repeat it.
		if (activity.drawerList.getTag() instanceof Runnable)
		{
			((Runnable) activity.drawerList.getTag()).run();
			activity.drawerList.setTag(null);

			// updateActionBar runs on both paths; when a Runnable was pending, it runs after it,
			// so the bar reflects what the Runnable changed.
			activity.updateActionBar();
		}
		else
		{
			activity.updateActionBar();
		}
		activity.closeDrawers();

		if (activity.isFinishing())
		{
			return;
		}
	}

	@Override
	public final void onDrawerOpened(View view)
	{
		super.onDrawerOpened(view);

		Drawable logoDrawable = BrandConfig.getInstance().loadActionBarLogo(activity);
		if (logoDrawable == null)
		{
			// Without a brand logo, the app icon and full app name are shown; with one, the logo
			// alone replaces the title.
			activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
			activity.getSupportActionBar().setLogo(R.drawable.icon);
			activity.getSupportActionBar().setTitle(activity.getString(R.string.mapp_name_full));
			activity.getSupportActionBar().setSubtitle(null);
		}
		else
		{
			activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
			activity.getSupportActionBar().setLogo(logoDrawable);
			activity.getSupportActionBar().setTitle(null);
			activity.getSupportActionBar().setSubtitle(null);
		}
		// invalidate options menu state
		activity.supportInvalidateOptionsMenu();
		// apply the opened state
		activity.closeDrawer(view);
		// refresh the drawer list
		activity.adapter.notifyDataSetInvalidated();
	}

}

/*
 * Drawer toggle that puts a logo on the action bar while the drawer is open and puts the previous
 * title and subtitle back when it closes. Opening saves the current product, title and subtitle
 * into fields. Closing reads them back, so the restore only has real values after an open has run.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

final class DictionaryDrawerToggle extends ActionBarDrawerToggle
{

	/**
	 * Product that was current when the drawer opened; on close it is compared with the current
	 * product to decide whether the saved titles still apply.
	 */
	private Dictionary2 currentProduct;
	private CharSequence savedTitle;
	private CharSequence savedSubtitle;
	final StartTranslateActivity activity;

    DictionaryDrawerToggle(final StartTranslateActivity activity,
							    Activity host, DrawerLayout drawerLayout, int drawerImageRes)
    {
        // The two zeros are the open and close content-description string resource ids of the
        // support ActionBarDrawerToggle.
        super(host, drawerLayout, drawerImageRes, 0, 0);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // The logo is switched off on every close, whether or not the titles are restored.
        activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
        // If the product changed while the drawer was open, the saved title and subtitle belong to
        // the old product, so they are not put back.
        if (currentProduct == LaunchApplication.getCurrentProduct())
        {
            activity.getSupportActionBar().setTitle(savedTitle);
            activity.getSupportActionBar().setSubtitle(savedSubtitle);
        }
    }

    @Override
    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        
        currentProduct = LaunchApplication.getCurrentProduct();
        savedTitle = activity.getSupportActionBar().getTitle();
        savedSubtitle = activity.getSupportActionBar().getSubtitle();
        
        Drawable logo = BrandConfig.getInstance().loadActionBarLogo(activity);
        
        // With a brand logo, title and subtitle are cleared so only the logo shows. Otherwise the
        // app icon is used with the full app name as the title.
        if (logo != null)
        {
        	activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
			activity.getSupportActionBar().setLogo(logo);
			
			activity.getSupportActionBar().setTitle(null);
			activity.getSupportActionBar().setSubtitle(null);
		}
        else
        {
        	activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
			activity.getSupportActionBar().setLogo(R.drawable.icon);
			
			activity.getSupportActionBar().setTitle(activity.getString(R.string.mapp_name_full));
			activity.getSupportActionBar().setSubtitle(null);	
		}        
    }
}

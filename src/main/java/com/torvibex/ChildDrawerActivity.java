package com.torvibex;

import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.evrivo.branding.ActivityLaunchMode;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.R;

/**
 * Drawer activity that in child launch mode shows an Up arrow and locks the drawer instead of
 * setting it up.
 */
public abstract class ChildDrawerActivity extends MainNavDrawerActivity implements DrawerHost {
    public void onChildDrawerSetup(View content) {
        if (isChildMode()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            if (!BrandConfig.getInstance().hasCustomIcon(this)) {
                getSupportActionBar().setIcon(R.drawable.icon);
            }
            ((DrawerLayout) content).setDrawerLockMode(1);
            updateTitle();
            return;
        }
        setupDrawer(content);
    }

    @Override
    public void onItemSelected2(DrawerItem drawerItem) {
        updateTitle();
    }

    protected final boolean isChildMode() {
        return ActivityLaunchMode.AS_CHILD_ACTIVITY == BrandConfig.getInstance().getNavigationMode(currentType(), this, true, getClass());
    }

    protected void updateTitle() {
        getSupportActionBar().setTitle(currentType().titleFor());
        getSupportActionBar().setSubtitle(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In child mode the home button finishes this activity; all other items go to the drawer
        // handling.
        if (!(isChildMode() && item.getItemId() == android.R.id.home)) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}

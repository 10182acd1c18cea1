package com.torvibex;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import tr.com.velriza.dictionaries.R;

/**
 * Base for activities with drawers. Subclasses give the drawer count and per-index layout, content
 * and toggle; an index that returns null is skipped by every loop.
 */
public class NavDrawerActivity extends ActionBarActivity {
    protected DrawerLayout getDrawerLayout(int index) {
        return null;
    }

    protected boolean handleNavItem(MenuItem menuItem) {
        return false;
    }

    protected View getDrawerContent(int i) {
        return null;
    }

    protected ActionBarDrawerToggle getDrawerToggle(int index) {
        return null;
    }

    /**
     * Closes every drawer except the one whose content is the trigger view, then calls
     * onDrawersClosed once.
     */
    public final void closeDrawer(View drawerTrigger) {
        int drawers = getDrawerCount();
        int i = 0;
        while (i < drawers) {
            View content = getDrawerContent(i);
            DrawerLayout layout = getDrawerLayout(i);
            if (!(content == null || content == drawerTrigger || layout == null)) {
                layout.closeDrawers();
            }
            i++;
        }
        onDrawersClosed();
    }

    protected int getDrawerCount() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The background is reset before super, which then applies the themed color through
        // applyActionBarTheme.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_background));
        super.onConfigurationChanged(newConfig);
        int drawers = getDrawerCount();
        for (int i = 0; i < drawers; i++) {
            ActionBarDrawerToggle toggle = getDrawerToggle(i);
            if (toggle != null) {
                toggle.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown while the activity is finishing or any drawer is open.
        return (super.onCreateOptionsMenu(menu) && !isFinishing() && !isAnyDrawerOpen());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int drawers = getDrawerCount();
        for (int i = 0; i < drawers; i++) {
            DrawerLayout drawer = getDrawerLayout(i);
            View drawerContent = getDrawerContent(i);
            if (drawer != null && drawerContent != null) {
                boolean consumed = false;
                // Back closes the first open drawer and is consumed; otherwise it falls through to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isDrawerOpen(drawerContent)) {
                    drawer.closeDrawer(drawerContent);
                    consumed = true;
                }
                if (consumed) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int drawers = getDrawerCount();
        for (int i = 0; i < drawers; i++) {
            ActionBarDrawerToggle drawerToggle = getDrawerToggle(i);
            // Drawer toggles get the home button first, then handleNavItem, then the default
            // handling.
            if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        if (handleNavItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        syncDrawerStates();
    }

    public final void syncDrawerStates() {
        int drawers = getDrawerCount();
        for (int i = 0; i < drawers; i++) {
            ActionBarDrawerToggle toggle = getDrawerToggle(i);
            if (toggle != null) {
                toggle.syncState();
            }
        }
    }

    protected void onDrawersClosed() {
    }

    public final boolean isAnyDrawerOpen() {
        int drawers = getDrawerCount();
        int i = 0;
        while (i < drawers) {
            DrawerLayout layout = getDrawerLayout(i);
            View content = getDrawerContent(i);
            if (layout != null && content != null && layout.isDrawerOpen(content)) {
                break;
            }
            i++;
        }
        // The loop stops early at an open drawer, so i < drawers means one was found.
        return i < drawers;
    }

    /**
     * Only calls the hook; unlike closeDrawer, this closes no drawer itself.
     */
    public final void closeDrawers() {
        onDrawersClosed();
    }
}

/*
 * Adapts the shared translation fragment to the share screen, which owns the action bar title and
 * the launch and direction commands. It keeps the hosting ShareActivity from onAttach, refreshes
 * the activity menu after content loads, and builds the menu only while the activity is running
 * and the drawer is closed. On phones it drops the handheld bottom toolbar and loading views.
 * Depending on orientation and which toolbars exist, the direction and launch controls appear as
 * toolbar buttons or menu items, and direction appears only when the navigator's current list is
 * loaded.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/**
 * A translation fragment used by the share activity.
 * 
 */
public class ShareTranslationFragment extends TranslationFragment {

    /**
     * Set in onAttach; the menu methods check it for null because they can run before attachment.
     */
    private ShareActivity shareActivity;
    
    @Override
    final void initContent() {
        super.initContent();
        // The activity menu depends on loaded content, so it is recomputed once content exists.
        shareActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Intentionally empty: ShareActivity.updateActionBar sets the title instead.
     */
    @Override
    public final void updateTitle(ActionBarActivity activity, Dictionary dict) {
        // do nothing
    }

    @Override
    final boolean isTranslationActivity() {
        return true;
    }
    
    @Override
    public final boolean isActive() {
        return false;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shareActivity = (ShareActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
        if (shareActivity == null || shareActivity.isFinishing()) {
            return;
        }
        
        // While the drawer is open no items are added and the panels are reset.
        if (shareActivity.isDrawerOpen()) {
            resetPanels();
        } else {
            
            // add share items when the tablet toolbar is present
            if (tabletToolbar != null) {
                // The share menu supplies the launch and direction items only when a tablet
                // toolbar exists.
                inflater.inflate(R.menu.share, menu);
            }
            
            // call super()
            super.onCreateOptionsMenu(menu, inflater);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // call super()
        View content = super.onCreateView(inflater, container, savedInstanceState);
        
        // remove handheld toolbar and loading views on small screens
        if (!ScreenLayoutUtils.isTablet()) {
            // Phones lose the handheld bottom toolbar and the loading view.
            DictionaryUtils.removeViewById(R.id.toolbar_handheld_bottom, content);
            DictionaryUtils.removeViewById(R.id.loading, content);
        }
        
        return content;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base fragment does not handle, such as launch and direction, go to the
        // activity.
        return super.onOptionsItemSelected(item) || shareActivity.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        
        // Skipped until the activity runs and the dictionary manager is ready.
        if (shareActivity == null || shareActivity.isFinishing() || !dictionaryManager.isReady()) {
            return;
        }
        
        // In the no-match state the panels are reset and the toolbars only refresh their
        // visibility; the base menu preparation is skipped.
        if (isNoMatchShown()) {
            resetPanels();
            if (bottomToolbar != null) {
                bottomToolbar.updateVisibility();
            }
            if (tabletToolbar != null) {
                tabletToolbar.updateVisibility();
            }
        } else {
            super.onPrepareOptionsMenu(menu);
        }
        
        // update panels
        if (bottomToolbar != null) {
            // In landscape the bottom toolbar is hidden and the menu items carry the commands; in
            // portrait its buttons do, with direction shown only when the current list is loaded.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomToolbar.view.setVisibility(View.GONE);
                
                // update items if drop-down menu
                if (menu.findItem(R.id.direction) != null) {
                    menu.findItem(R.id.direction).setVisible(shareActivity.navigator.isCurrentLoaded());
                }
                if (menu.findItem(R.id.launch) != null) {
                    menu.findItem(R.id.launch).setVisible(true);
                }
                
            } else {
                
                if (BrandConfig.getInstance().useOptionsMenu(getResources().getConfiguration())) {
                    bottomToolbar.updateVisibility();
                }
                
                bottomToolbar.view.setVisibility(View.VISIBLE);
                bottomToolbar.directionButton.setVisibility(shareActivity.navigator.isCurrentLoaded() ? View.VISIBLE : View.GONE);
                bottomToolbar.launchButton.setVisibility(View.VISIBLE);
            }
        } else {
            
            // update items if drop-down menu
            if (menu.findItem(R.id.direction) != null) {
                menu.findItem(R.id.direction).setVisible(shareActivity.navigator.isCurrentLoaded());
            }
            if (menu.findItem(R.id.launch) != null) {
                menu.findItem(R.id.launch).setVisible(true);
            }
        }
    }
}

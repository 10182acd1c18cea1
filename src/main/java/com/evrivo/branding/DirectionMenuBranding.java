/*
 * Brand configuration that keeps the base options menu but gives the direction item an icon of
 * flags drawn from the navigator's current dictionary. It also reports offline support and
 * declines every word-item selection.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.view.Menu;

import com.evrivo.core.AppUtils;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;

import tr.com.velriza.dictionaries.R;

/**
 * Sets the direction menu item icon from the current dictionary.
 */
public final class DirectionMenuBranding extends BrandConfig {

    @Override
    public final void createOptionsMenu(Activity woa, Menu menu, EngineController engineController, WordListNavigator navigator) {
        // Runs first so the menu is filled before the direction item is looked up; Menu.findItem
        // returns null when no item has that id.
        super.createOptionsMenu(woa, menu, engineController, navigator);
        menu.findItem(R.id.direction).setIcon(
                AppUtils.createFlagsSwitchDrawable(navigator.currentDictionary(), woa.getResources()));
    }

    /**
     * Always returns false, so no word-item selection is handled here.
     */
    public final boolean onWordItemSelected(WordItem item, EngineController ec) {
        return false;
    }

    @Override
    public final boolean supportsOffline() {
        return true;
    }

}

/*
 * Theme chooser that adds one thing to its base: a fixed action bar color resource, which
 * DudenBranding.getEngineHolder picks for the current product before building it; it also keeps
 * the owning branding.
 */
package com.evrivo.branding;

import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.ThemeOption;

final class DudenActionBarTheme extends ThemeChooser {
    final DudenBranding branding;
    final int colorRes;

    DudenActionBarTheme(DudenBranding dudenBranding, ThemeOption themeOptions[], int colorResId) {
        super(themeOptions);
        branding = dudenBranding;
        colorRes = colorResId;
    }

    @Override
    public final int getActionBarColor() {
        return colorRes;
    }
}

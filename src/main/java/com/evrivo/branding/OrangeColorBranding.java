/*
 * Brand configuration whose action color is the orange color resource.
 */
package com.evrivo.branding;

import android.content.res.Resources;

import tr.com.velriza.dictionaries.R;

/**
 * Uses orange as the accent color.
 */
public final class OrangeColorBranding extends BrandConfig {

    @Override
    public final int getActionColor(Resources res) {
        return res.getColor(R.color.fc_orange);
    }

}

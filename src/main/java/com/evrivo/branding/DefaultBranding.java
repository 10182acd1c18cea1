/*
 * Base branding with two overrides: defaultFlag always returns true and getListTitle always
 * returns null.
 */
package com.evrivo.branding;

import android.content.Context;

import com.evrivo.core.Dictionary;

public final class DefaultBranding extends BrandConfig {
    
    @Override
    public final Boolean defaultFlag() { return true; }

    @Override
    public final String getListTitle(Dictionary dictionary, Context context) {
        return null;
    }
}

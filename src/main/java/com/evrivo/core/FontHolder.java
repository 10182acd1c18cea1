/*
 * Lazily creates one process-wide holder with the default typeface and the screen density. Only
 * the first init call takes effect, so later contexts never change the stored values.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.Typeface;

public final class FontHolder
{
    private static FontHolder instance;
    private Typeface typeface;
    float density;
    
    private FontHolder(final Typeface typeface) {
        this.typeface = typeface;
    }
    
    public static void init(final Context context) {
        if (FontHolder.instance == null) {
            FontHolder.instance = new FontHolder(AppUtils.getDefaultTypeface(context));
            FontHolder.instance.density = context.getResources().getDisplayMetrics().density;
        }
    }
}

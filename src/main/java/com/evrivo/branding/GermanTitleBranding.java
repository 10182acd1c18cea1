/*
 * Brand configuration that changes the morphology title on German-language devices and otherwise
 * keeps the inherited title.
 */
package com.evrivo.branding;

import android.content.Context;

import com.evrivo.errors.DictionaryInfo;

import java.util.Locale;

import tr.com.velriza.dictionaries.R;

public final class GermanTitleBranding extends BrandConfig {
    /**
     * Uses a special morphology title when the device language is German.
     */
    @Override
    public final String getMorphTitle(Context context, DictionaryInfo dictionary) {
        // Compares only the language code of the default locale, so de-DE and de-AT both match;
        // the label from morphLabel fills the German format string.
        if (Locale.getDefault().getLanguage().equals("de")) {
            return context.getString(R.string.shdd_translate_morph_title_lsch, morphLabel(context, dictionary));
        }

        return super.getMorphTitle(context, dictionary);
    }
}

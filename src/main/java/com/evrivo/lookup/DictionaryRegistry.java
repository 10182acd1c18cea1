/*
 * Keeps the app's opened dictionaries in a map and finds them by language id or by dictionary id.
 * load opens a wrapper for a file and registers a DictionaryLookup under the key that BrandConfig
 * builds from the language and pack codes. getByLanguage reads the map by the language's code, and
 * getById scans the values. closeAll closes every entry and empties the map, so any lookup
 * obtained earlier refers to a closed dictionary.
 */
package com.evrivo.lookup;

import android.content.Context;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.wrappers.dictionary.ChineseDictionaryWrapper;
import com.evrivo.wrappers.dictionary.DictionaryWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DictionaryRegistry {
    /**
     * Values are DictionaryLookup objects; a later load with the same key replaces the earlier
     * value.
     */
    private Map dictionaries;
    private EngineController core;
    private Context context;

    public DictionaryRegistry(Context ctx, EngineController controller) {
        context = ctx;
        core = controller;
        dictionaries = new HashMap(2);
    }

    public final DictionaryLookup getByLanguage(int lang) {
        return (DictionaryLookup)dictionaries.get(Language.fromId(lang).code);
    }

    public final void closeAll() {
        Iterator it = dictionaries.values().iterator();
        while (it.hasNext())
            ((DictionaryLookup)it.next()).close();
        dictionaries.clear();
    }

    public final void load(String langCode, String packCode, File dict, long index , long indexSize) {
        Language lang = Language.fromCode(langCode);
        DictionaryWrapper dw;
        // Chinese dictionaries get their own wrapper class, and every other language uses the base
        // one.
        if (Language.Chinese == lang) {
            dw = new ChineseDictionaryWrapper(core, context);
        } else {
            dw = new DictionaryWrapper(core, context);
        }
        try {
            dw.open(dict.getAbsolutePath(), index, indexSize);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        String appLang = BrandConfig.getInstance().languageSuffix(lang.code, packCode);
        dictionaries.put(appLang, new DictionaryLookup(lang, packCode, dw));
    }

    /**
     * Scans the values linearly and returns the first lookup whose id matches, or null when none
     * does.
     */
    public final DictionaryLookup getById(int dictId) {
        Iterator it = dictionaries.values().iterator();
        DictionaryLookup dict;
        do {
            if (!it.hasNext())
                return null;
            dict = (DictionaryLookup) it.next();
        } while (dictId != dict.getId());
        return dict;
    }
}

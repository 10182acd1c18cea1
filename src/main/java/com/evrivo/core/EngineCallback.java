/*
 * Opens up to two wordform bases of the current product at construction and keeps each as a
 * Dictionary keyed by its language, so the descriptor can look them up by name. A base is opened
 * only when its download state is bundled or downloaded. Bundled bases open from their packaged
 * file name and downloaded ones from the recorded download name. A base that fails to open, or
 * throws while opening, is left out, so getDictionary returns null for its language.
 */
package com.evrivo.core;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.HashMap;
import java.util.Map;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;

public final class EngineCallback {

    /**
     * Maps a language to its wordform Dictionary; releaseAll releases each value but keeps the
     * entries.
     */
    private final Map dictionaries = new HashMap();

    public EngineCallback(Context context, DictionaryDescriptor descriptor) {
        Dictionary2 product = LaunchApplication.getCurrentProduct();
        DictionaryType aType[] = new DictionaryType[]{
                DictionaryType.WORDFORM1, DictionaryType.WORDFORM2
        };
        for (int i = 0; i < 2; i++) {
            DictionaryType whichBase = aType[i];
            if (whichBase.hasProduct(product)) {
                DictionaryStatus dictionaryStatus = DownloadManager.getInstance().getDownloadState(product, whichBase);
                switch (dictionaryStatus) {
                    case DOWNLOADED:
                    case ASSETS: {
                        JNIEngine engine;
                        try {
                            Dictionary2 product1 = LaunchApplication.getCurrentProduct();
                            engine = null;
                            if (whichBase.hasProduct(product1)) {
                                String filePath = (DownloadManager.getInstance().getDownloadState(product1, whichBase) == DictionaryStatus.ASSETS) ?
                                        whichBase.getSdcFileName(product1) : DownloadManager.getInstance().getDownloadedInfo(product1, whichBase).name;
                                // The engine is created inline so it can be dropped when
                                // openWordBase reports failure.
                                if (!DictionaryLoader.openWordBase(context, product1, filePath, engine = new JNIEngine(), whichBase)) {
                                    engine = null;
                                }
                            } else {
                                engine = null;
                            }

                        } catch (Exception e) {
                            engine = null;
                            e.printStackTrace();
                        }
                        if (engine != null) {
                            // The engine is set to its first list before it is wrapped, and these
                            // dictionaries get no morphology chain.
                            engine.selectList(0);
                            Dictionary dictionary = new Dictionary(context, engine, null, descriptor, "wordform");
                            dictionaries.put(whichBase.getLanguage(product), dictionary);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public final Dictionary getDictionary(String language) {
        return (Dictionary) dictionaries.get(language);
    }

    public final void releaseAll() {
        for (Object dictionary : dictionaries.values()) {
            ((Dictionary) dictionary).release();
        }
    }
}

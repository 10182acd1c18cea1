/*
 * Posted to the controller's handler by onAction when an article ends. It delivers the built text
 * (word, the tag from endBuilding) and the builder's output to the view. Non-dictionary items load
 * as an article with the item and its word; dictionary items go through loadDictionary. The
 * translator's item is read at run time.
 */
package com.evrivo.core;

import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;

final class TranslateRunnable implements Runnable {
    final EngineController owner;
    final TranslationView view;
    final String word;
    final ArticleListener translationArgs;

    TranslateRunnable(EngineController o, TranslationView v, String w, ArticleListener a) {
        owner = o;
        view = v;
        word = w;
        translationArgs = a;
    }

    @Override
    public final void run() {
        if (!owner.translator.getWordItem().isFromDictionary()) {
            view.loadArticle(owner.translator.getWordItem(),
                    owner.translator.getWordItem().getWord(), word, translationArgs);
        } else {
            view.loadDictionary(word, translationArgs);
        }
    }
}

/*
 * Runs on the manager's executor and passes either null or a translation to the Transformer
 * callback. Null is passed when no word index is found. For a found index, it builds a display
 * item for the entry with review, header, sound and running heads off, and registers the item with
 * a fresh controller.
 */
package com.evrivo.translation;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationController;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.EngineCallback;

import tr.com.velriza.dictionaries.Transformer;

final class TranslationTask implements Runnable {
    final TranslationManager manager;
    final WordItem word;
    final Transformer callback;

    TranslationTask(TranslationManager manager, WordItem word, Transformer callback) {
        this.manager = manager;
        this.word = word;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Dictionary dict = TranslationManager.findDictionary(word.getSource().getFrom());
        int index = TranslationManager.findWordIndex(dict, word);

        if (index < 0) {
            callback.transform(null);
        } else {
            assert(dict != null);

            TranslationController controller = new TranslationController(LaunchApplication.getInstance(), dict);

            WordItem requestWord = dict.buildItemWithOptions(null, index, false, false);

            requestWord.setMarkedForReview(false);
            requestWord.pin();
            requestWord.setNotFromDictionary();
            requestWord.setPosition(-1);
            requestWord.disableSound();
            requestWord.hideHeader();

            requestWord.getAttributes().setShowRunningHeads(false);

            requestWord.isLocalOnly = true;

            controller.addItem(requestWord);

            // The controller is the engine callback only while translateWordIndex runs and is
            // cleared right after, so it collects the output of this one translation.
            dict.getEngine().setCallback(controller);

            dict.translateWordIndex(index);
            dict.getEngine().setCallback((EngineCallback) null);

            // The result is read only after the engine callback has been cleared.
            callback.transform(controller.fetchTranslation());
        }
    }
}

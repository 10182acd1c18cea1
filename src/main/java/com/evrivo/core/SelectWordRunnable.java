/*
 * Runs on the controller's serial executor after updateTranslation has selected the list and path.
 * It translates the word at itemId; if that throws, it prints the error and marks the view
 * inactive.
 */
package com.evrivo.core;

import com.evrivo.translation.TranslationView;

final class SelectWordRunnable implements Runnable {
    final EngineController owner;
    final Dictionary dictionary;
    final TranslationView view;
    final int itemId;

    SelectWordRunnable(EngineController o, Dictionary d, int i, TranslationView v) {
        owner = o;
        dictionary = d;
        itemId = i;
        view = v;
    }

    @Override
    public final void run() {
        try {
            dictionary.translateWordIndex(itemId);
        } catch (Exception ex) {
            ex.printStackTrace();
            view.setActive(false);
        }
    }
}

/*
 * Does the engine part of translateWord on the serial executor. It gives the item to the
 * translator, selects the item's list and resets the path. It then translates either the search
 * hit's found index or the item's source id, the latter after selecting the parent lists on its
 * global id's path. A failure is printed and the view is marked inactive.
 */
package com.evrivo.core;

import com.evrivo.translation.TranslationView;

import java.util.List;

final class WordSelectTask implements Runnable {
    final EngineController owner;
    final WordItem item;
    final Dictionary dictionary;
    final TranslationView view;

    WordSelectTask(EngineController o, WordItem i, Dictionary d,
            TranslationView v) {
        owner = o;
        item = i;
        dictionary = d;
        view = v;
    }

    @Override
    public final void run() {
        LookupResult lookupResult = item.getEntry();
        owner.translator.setWordItem(item);
        dictionary.selectList(item.getListNumber());
        dictionary.resetCurrentPath();
        int dicKey;
        // Same rule as updateTranslation. Example: a dictionary item whose entry has foundIndex 42
        // and isKnown false translates index 42; with isKnown true, foundIndex -1 or no entry, it
        // uses the source id.
        if (!item.isFromDictionary() || lookupResult == null || lookupResult.foundIndex == -1 || lookupResult.isKnown) {
            dicKey = item.getSourceId();
            List<Integer> treeList = dictionary.getPathsForList(item.getGlobalId());
            if (treeList.size() > 1) {
                dictionary.selectLists(treeList.subList(0, treeList.size() - 1));
            }
        } else {
            dicKey = lookupResult.foundIndex;
        }
        
        try {
            dictionary.translateWordIndex(dicKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            view.setActive(false);
        }
    }
}

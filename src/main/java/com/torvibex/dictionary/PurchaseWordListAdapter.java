/*
 * An ItemListAdapter whose selection callback is the owning fragment. When
 * LaunchApplication.isDemo() is true on a non-tablet screen, the constructor appends a "buy"
 * placeholder item after the superclass has set up the list.
 */
package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemInfo;
import com.evrivo.core.adapter.ItemListAdapter;

import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class PurchaseWordListAdapter extends ItemListAdapter {
    final WordsFragmentDictionary dictionary;

    PurchaseWordListAdapter(WordsFragmentDictionary dictionary, ActionBarActivity activity, Dictionary source, ItemInfo info, EngineController controller) {
        super(activity, source, info, controller);
        this.dictionary = dictionary;
        // The placeholder is added once per adapter instance, so each new instance shows it;
        // tablets never get it.
        if(LaunchApplication.isDemo() && !ScreenLayoutUtils.isTablet()) {
            this.addItem(WordItem.newPlaceholder("buy"));
        }

    }

    @Override
    public final ResultCallback getSelection() {
        return this.dictionary;
    }
}

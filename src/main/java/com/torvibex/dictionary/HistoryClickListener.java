/*
 * Opens an article on list click. The clicked position indexes the captured items list, whose
 * entry is cast to String, while the list number always comes from the single WordItem given at
 * construction, not from the clicked row.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.WordItem;

import java.util.ArrayList;

final class HistoryClickListener implements AdapterView.OnItemClickListener {
    final WordsFragmentDictionary dictionary;

    final ArrayList items;

    final WordItem item;

    HistoryClickListener(WordsFragmentDictionary dictionary, ArrayList items, WordItem item) {
        this.dictionary = dictionary;
        this.items = items;
        this.item = item;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.dictionary.openArticle((String)this.items.get(position), this.item.getListNumber());
    }
}

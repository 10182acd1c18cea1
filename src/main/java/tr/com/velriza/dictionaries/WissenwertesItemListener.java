/*
 * Translation-options listener for the fragment. Picking a word does nothing, while accepting one
 * updates the half selection of the fragment's list for that item.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.dictionary.AbstractTranslationOptions;
import com.evrivo.core.WordItem;

final class WissenwertesItemListener extends AbstractTranslationOptions {
    final WissenwertesFragment fragment;

    WissenwertesItemListener(WissenwertesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void wordPicked(WordItem word) {
    }

    @Override
    public final void acceptWord(WordItem item) {
        fragment.listView.updateHalfSelection(item);
    }
}

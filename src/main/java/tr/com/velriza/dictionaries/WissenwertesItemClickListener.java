/*
 * Handles a click on a WordItem row of the fragment's list. A flipped item clears the list
 * selection, and an unflipped saved item passes its position to access$2900. In every case, the
 * item's highlight is removed before the fragment opens it.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;

final class WissenwertesItemClickListener implements ItemClickListener {
    final WissenwertesFragment fragment;

    WissenwertesItemClickListener(WissenwertesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(ListController controller, int position) {
        WordItem wordItem = (WordItem) controller.getAdapter().getItem(position);
        if (wordItem.isFlipped()) {
            fragment.listView.clearSelection();

        } else if (fragment.isSaved(wordItem)) {
            WissenwertesFragment.access$2900(fragment, position);
        }

        wordItem.getAttributes().setHighlighted(false);
        fragment.openItem(wordItem);
    }
}

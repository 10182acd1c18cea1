/*
 * Two listeners in one object. The list's own row click toggles a card, then refreshes the rows
 * and the select-all item. The adapter's details click is forwarded to the fragment's
 * cardSelectListener, if one is set.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;
import tr.com.velriza.dictionaries.flashcard.ui.adapter.ItemClickListener;

/**
 * Taps in the card list: a row tap switches the card in or out of the quiz, a tap on the details
 * button of a row opens that card box.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener, ItemClickListener {

	private final FCSettingsFragment fragment;

	ItemClickHandler(FCSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FlashCard card = (FlashCard) fragment.adapter.getCard(position);
		// Sets the selection from the negated marked flag, then redraws the rows so the mark
		// follows.
		card.setSelected(!card.isMarked());
		fragment.adapter.notifyDataSetChanged();

		FlashcardManager manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		// The select-all state is true when the number of cards differs from the count of due
		// cards, e.g. 12 cards with 12 due gives false.
		FCSettingsFragment.setSelectAllState(fragment.selectAllItem,
				manager.getCards().size() != manager.countDueCards());
	}

	@Override
	public void onItemClick(Integer position) {
		// With no host listener the details tap is ignored.
		if (fragment.cardSelectListener != null) {
			fragment.cardSelectListener.onCardSelected((FlashCard) fragment.adapter.getCard(position.intValue()));
		}
	}
}

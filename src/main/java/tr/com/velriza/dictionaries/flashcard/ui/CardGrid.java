/*
 * Links a box's cards to the grid adapter, the thumbnail renderer, the HTML loader and a local
 * broadcast sent on taps. The constructor wraps every item of the box in a quiz FlashCard and
 * starts the loader on them. When a click listener is given, it also registers a receiver. close()
 * must be called when the screen goes, since it unregisters that receiver and cancels loading.
 * remove and commit change the box through the FlashcardManager and save it afterwards.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.FlashCardLoader;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;
import tr.com.velriza.dictionaries.flashcard.ui.adapter.FlashcardCardAdapter;
import tr.com.velriza.dictionaries.flashcard.ui.widget.CardRenderer;

/**
 * The cards of one box as a grid of thumbnails (layout mflashcard_detail_settings_view): the
 * loader renders each card's HTML, the renderer turns it into a picture in the web view behind the
 * grid. A tap on a card selects it for the quiz or unselects it; in EDIT_CARDS mode a card can be
 * removed. The listener, if any, hears of every tap.
 */
final class CardGrid {

	private final FlashcardManager manager;
	final tr.com.velriza.dictionaries.flashcard.model.FlashCard box;
	private final ArrayList<FlashCard> cards = new ArrayList<FlashCard>();
	private final FlashcardCardAdapter adapter;
	private final CardRenderer renderer;
	private final FlashCardLoader loader;
	private final Context context;
	/**
	 * Null when no click listener was given; close() checks for that.
	 */
	private BroadcastReceiver clickReceiver;

	CardGrid(Activity activity, View root, tr.com.velriza.dictionaries.flashcard.model.FlashCard box,
			UpdateType mode, final Runnable clickListener) {
		// The shared manager that holds the stored boxes and the pending selectedCard.
		this.manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		this.box = box;
		this.context = activity;
		for (Object item : box.getCardItems()) {
			cards.add(new FlashCard(box, (CardItem) item));
		}

		GridView grid = (GridView) root.findViewById(R.id.cards_grid);
		renderer = new CardRenderer((WebView) root.findViewById(R.id.card_render_webview));
		adapter = new FlashcardCardAdapter(activity, grid, cards, mode, renderer);
		grid.setAdapter(adapter);

		if (clickListener != null) {
			clickReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					clickListener.run();
				}
			};
			// Every broadcast with this action reaches the listener, which gets no card and must
			// re-read state itself.
			LocalBroadcastManager.getInstance(activity).registerReceiver(clickReceiver,
					new IntentFilter("FC_HOLDER_ITEM_CLICK_BROADCAST"));
		}

		// The loader returned by restart() is kept so close() can cancel it.
		loader = FlashCardLoader.restart();
		loader.loadPartial(cards);
	}

	/** Whether any card of the box is selected for the quiz. */
	final boolean hasSelected() {
		// Taken from the box's own mark flag, not from the cards list.
		return box.isMarked();
	}

	/** Takes the card out of its box and out of the grid; an emptied box is removed. */
	final void remove(FlashCard card) {
		// The item leaves the box before the emptiness check, so removing the last card empties
		// the box.
		box.getCardItems().remove(card.getItem());
		adapter.remove(card);
		if (box.getCardItems().isEmpty()) {
			// A box with its last card gone is removed by id; the save follows in either case.
			manager.removeCardById(box.getId());
		}
		manager.save();
	}

	final boolean isEmpty() {
		return cards.isEmpty();
	}

	/** Stores the box: a new box is added to the cards, and the pending box is cleared. */
	final void commit() {
		// A box already stored is only saved; a pending one is added once.
		if (!manager.containsCard(box)) {
			manager.addCard(box);
		}
		manager.selectedCard = null;
		manager.save();
	}

	/** Stops loading and rendering and deletes the pictures rendered for the grid. */
	final void close() {
		if (clickReceiver != null) {
			// Uses the activity passed to the constructor, the same one the receiver was
			// registered with.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(clickReceiver);
			clickReceiver = null;
		}
		loader.cancel();
		renderer.clear();
		renderer.renderAll(new ArrayList<FlashCard>(cards));
	}
}

/*
 * Works on the fragment's current card and returns with no change when there is none. For a
 * MANY_CARDS_FOR_ARTICLE box with more than one card, only this item goes; otherwise, including a
 * one-card article box, the whole box is removed by id. The card is then marked COMPLETE with its
 * answer still null, so the result page skips it. The card view is hidden and delete disabled
 * before showNextCard moves on.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

/**
 * Runs once the user confirmed deleting the card on screen: the card leaves its box (a box with
 * no card left, or a whole-article box, is removed), the cards are saved and the quiz goes on
 * with the next card. The deleted card counts as not answered.
 */
final class DeleteCallback implements Runnable {

    private final FCQuizFragment fragment;

    DeleteCallback(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FlashCard card = fragment.card;
        if (card == null) {
            return;
        }
        FlashcardManager manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
        tr.com.velriza.dictionaries.flashcard.model.FlashCard box = card.getFlashCard();

        if (box.getKind() == CardKind.MANY_CARDS_FOR_ARTICLE && box.getCount() > 1) {
            box.getCardItems().remove(card.getItem());
        } else {
            manager.removeCardById(box.getId());
        }
        manager.save();

        card.setState(CardState.COMPLETE);
        fragment.cardView.getView().setVisibility(View.INVISIBLE);
        fragment.setDeleteEnabled(false);
        fragment.showNextCard();
    }
}

/*
 * Holds the four quiz buttons found in the root view and the panel that is the turn button's
 * parent. setState maps a card state to the buttons shown. SHOWING_BACK_SIDE shows negative and
 * positive, COMPLETE shows repeat, and every other state shows only turn. The fragment is the
 * click listener of all four.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.view.animation.Animation;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;

/**
 * The quiz buttons under the card: turn while the front shows, right / wrong once the back shows,
 * repeat when the quiz is complete. Every button reports to the quiz fragment.
 */
final class CardPresenter {

    private final View panel;
    private final View negativeButton;
    private final View turnButton;
    private final View positiveButton;
    private final View repeatButton;

    CardPresenter(FCQuizFragment fragment, View root) {
        negativeButton = root.findViewById(R.id.btn_negative_quiz);
        turnButton = root.findViewById(R.id.btn_turn_card_quiz);
        positiveButton = root.findViewById(R.id.btn_positive_quiz);
        repeatButton = root.findViewById(R.id.btn_repeat_quiz);
        // animateState fades this whole parent view, not the single buttons.
        panel = (View) turnButton.getParent();

        negativeButton.setOnClickListener(fragment);
        turnButton.setOnClickListener(fragment);
        positiveButton.setOnClickListener(fragment);
        repeatButton.setOnClickListener(fragment);
    }

    final View getView() {
        return panel;
    }

    final void setState(CardState state) {
        boolean back = state == CardState.SHOWING_BACK_SIDE;
        boolean complete = state == CardState.COMPLETE;

        turnButton.setVisibility(back || complete ? View.GONE : View.VISIBLE);
        negativeButton.setVisibility(back ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(back ? View.VISIBLE : View.GONE);
        repeatButton.setVisibility(complete ? View.VISIBLE : View.GONE);
    }

    /** Shows the buttons of the state and fades the panel in with the animation. */
    final void animateState(CardState state, Animation animation) {
        setState(state);
        // Made visible before the animation starts, so a panel hidden earlier shows while it fades
        // in.
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(animation);
    }
}

/*
 * Fires at the end of the turn animation. The user may have answered or deleted by then, so it
 * only acts while the card on screen still shows its back. It then fades in the panel with the
 * right / wrong buttons and enables delete.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.animation.Animation;

import tr.com.velriza.dictionaries.flashcard.quiz.CardState;

/**
 * End of the card turn: the right / wrong buttons fade in and delete is allowed again.
 */
final class BackFadeListener implements Animation.AnimationListener {

    private final FCQuizFragment fragment;

    BackFadeListener(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.card != null && fragment.card.getState() == CardState.SHOWING_BACK_SIDE) {
            fragment.cardView.animateState(CardState.SHOWING_BACK_SIDE, fragment.fadeIn);
            fragment.setDeleteEnabled(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

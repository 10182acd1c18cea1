/*
 * Listener of the first flip animation. It links to FlipCallback through the fragment's
 * showBackSide, which leads to the back being delivered.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * First half of the card turn (0 to 90 degrees): the buttons hide while the card turns; at 90
 * degrees the back is asked for, which turns the card in again.
 */
final class TurnAnimListener implements Animation.AnimationListener {

    private final FCQuizFragment fragment;

    TurnAnimListener(FCQuizFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Hides the card's button view, not the frame that is turning.
        fragment.cardView.getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The card may have been cleared during the turn; in that case no back is requested.
        if (fragment.card != null) {
            fragment.showBackSide();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

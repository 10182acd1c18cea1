/*
 * Second half of the card turn, reached when the card renderer hands over rendered HTML. Only the
 * back side of the card the fragment holds right now is used. The HTML is stored on the fragment,
 * the card's state moves to its back side, and the second web view replaces the first. The turn-in
 * animation's end is handled by the fragment's flipListener.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrivo.widget.FlipAnimation;

import tr.com.velriza.dictionaries.flashcard.quiz.CardListener;
import tr.com.velriza.dictionaries.flashcard.quiz.CardSide;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

/**
 * Gets the back of the card on screen once it is rendered, shows it in the second web view and
 * turns the card frame in from -90 to 0 degrees; the fragment's flip listener ends the turn.
 */
final class FlipCallback implements CardListener {

    private final FCQuizFragment fragment;

    FlipCallback(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCardReady(String html, CardSide side, FlashCard card) {
        // Reference check against fragment.card: a late result for a card that has since been
        // replaced is dropped, as is any front result.
        if (side != CardSide.BACK || card != fragment.card) {
            return;
        }
        fragment.html = html;
        card.setState(CardState.SHOWING_BACK_SIDE);
        fragment.webTwo.loadDataWithBaseURL("card://", html, "text/html", "utf-8", null);
        fragment.webOne.setVisibility(View.INVISIBLE);
        fragment.webTwo.setVisibility(View.VISIBLE);
        fragment.cardFrame.setVisibility(View.VISIBLE);

        // The pivot is the frame centre, e.g. 200,150 for a 400 by 300 frame.
        float cx = fragment.cardFrame.getWidth() / 2.f;
        float cy = fragment.cardFrame.getHeight() / 2.f;
        // The depth scales with the frame width: a 400 px wide frame gives 280.
        float z = 0.7f * fragment.cardFrame.getWidth();
        FlipAnimation flipAnim = new FlipAnimation(-90, 0, cx, cy, z, false);
        flipAnim.setDuration(300);
        // Fill-after keeps the frame at 0 degrees once the 300 ms animation ends, instead of
        // snapping back.
        flipAnim.setFillAfter(true);
        flipAnim.setInterpolator(new DecelerateInterpolator());
        flipAnim.setAnimationListener(fragment.flipListener);
        fragment.cardFrame.startAnimation(flipAnim);
    }
}

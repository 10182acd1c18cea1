/*
 * Draws one bullet per quiz card from that card's answer and state, and remembers the FrontClient
 * of the card now on screen. The bullet views are inflated once in the constructor, one per card
 * in the queue. refresh() recolours them every time a front client is set or cleared.
 * isFrontClient lets a client that fires late tell that it is no longer current.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.quiz.CardQueue;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

/**
 * The row of bullets above the card, one per card of the quiz: green when answered right, grey
 * when answered wrong, yellow for the card on screen, faded grey for cards still to come. It also
 * knows which front client belongs to the card on screen; a client that is no longer set must not
 * act on the card.
 */
final class CardRenderer {

    private final ViewGroup bullets;
    private final CardQueue queue;
    private FrontClient frontClient;

    CardRenderer(View root, CardQueue queue) {
        this.queue = queue;
        this.bullets = (ViewGroup) root.findViewById(R.id.quiz_panel_bullets);
        // Cleared first so bullets left in the container are not kept next to the new ones.
        bullets.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        for (int i = 0; i < queue.getCards().size(); i++) {
            bullets.addView(inflater.inflate(R.layout.mflashcard_quiz_bullet, bullets, false));
        }
        refresh();
    }

    /** The client of the front on screen, or null when no front shows; the bullets are redrawn. */
    final void setFrontClient(FrontClient client) {
        this.frontClient = client;
        refresh();
    }

    final boolean isFrontClient(FrontClient client) {
        // Compares by identity; a null client never matches, even when none is set.
        return client != null && client == frontClient;
    }

    private void refresh() {
        List<FlashCard> cards = queue.getCards();
        // Loops over the shorter of cards and bullets, so a queue whose size changed after
        // construction never indexes past the bullets.
        for (int i = 0; i < cards.size() && i < bullets.getChildCount(); i++) {
            FlashCard card = cards.get(i);
            ImageView bullet = (ImageView) bullets.getChildAt(i);
            CardState state = card.getState();
            float alpha = 1.0f;
            int image;

            // An answer wins over the state. A wrong answer shows grey at full opacity, which
            // keeps it apart from a waiting card, shown grey at 0.3.
            if (card.getAnswer() != null) {
                image = card.getAnswer().booleanValue() ? R.drawable.state_green : R.drawable.state_grey;
            } else if (state == CardState.SHOWING_FRONT_SIDE || state == CardState.SHOWING_BACK_SIDE) {
                image = R.drawable.state_yellow;
            } else {
                image = R.drawable.state_grey;
                alpha = 0.3f;
            }
            bullet.setImageResource(image);
            bullet.setAlpha(alpha);
        }
    }
}

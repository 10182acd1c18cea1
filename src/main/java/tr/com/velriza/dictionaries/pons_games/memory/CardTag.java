/*
 * Per-card state kept as a view's tag: pair index, front text, owning view, face-up and removed
 * flags.
 */
package tr.com.velriza.dictionaries.pons_games.memory;

import android.view.View;

public final class CardTag {
    int index;
    String text;
    View cardView;
    boolean faceUp;
    boolean removed = false;

    public CardTag( int index, String text, View cardView ) {
        this.index = index;
        this.text = text;
        this.cardView = cardView;
    }
}

/*
 * Handles taps on the game's background: two unmatched face-up cards are turned face down, and any
 * pending flip animations start.
 */
package tr.com.velriza.dictionaries.pons_games.memory;

import android.view.View;

final class FlipBackClickListener implements View.OnClickListener {
    final MemoryFragment fragment;

    FlipBackClickListener( final MemoryFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View v ) {
        if( fragment.inputEnabled == false ) {
            return;
        }
        // This is the state left when an unmatched pair stays up; tapping the background turns
        // both back, sets IDLE and queues them to flip.
        if( fragment.flipState == MemoryState.TWO_FLIPPED ) {
            CardTag tag;
            tag = (CardTag) fragment.firstFlipped.getTag();
            tag.faceUp = false;
            tag = (CardTag) fragment.secondFlipped.getTag();
            tag.faceUp = false;
            fragment.hideFirst = fragment.firstFlipped;
            fragment.hideSecond = fragment.secondFlipped;
            fragment.firstFlipped = null;
            fragment.secondFlipped = null;
            fragment.revealedView = null;
            fragment.flipState = MemoryState.IDLE;
        }
        // With nothing queued all three are null and the tap does nothing.
        if( fragment.revealedView != null ) {
            fragment.revealedView.startAnimation( fragment.flipOverAnimation );
        }
        if( fragment.hideFirst != null ) {
            fragment.hideFirst.startAnimation( fragment.flipOverAnimation );
        }
        if( fragment.hideSecond != null ) {
            fragment.hideSecond.startAnimation( fragment.flipOverAnimation );
        }
    }
}

/*
 * Runnable that walks a list of flash cards and, for each card with a non-empty bitmap path, tries
 * to delete that file and clears the card's path.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

final class DeleteAudioTask implements Runnable
{
    final CardRenderer owner;

    final List          cards;

    DeleteAudioTask( CardRenderer owner, List cards )
    {
        this.owner = owner;
        this.cards = cards;
    }

    public final void run()
    {
        // The unchecked cast needs every element of cards to be a FlashCard, otherwise the loop
        // throws ClassCastException.
        for ( FlashCard c : ( List<FlashCard> )this.cards )
            if ( !TextUtils.isEmpty( c.getBitmapPath() ) )
            {
                File f = new File( c.getBitmapPath() );
                // keep the path when the file is still there
                if ( f.exists() && !f.delete() ) continue;
                // Reached when the file was already absent or its deletion succeeded.
                c.setBitmapPath( ( String )null );
            }
    }
}

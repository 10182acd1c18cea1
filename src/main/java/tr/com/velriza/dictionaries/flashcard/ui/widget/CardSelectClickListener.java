/*
 * On tap, flips the owner card's selection and, if the activity still exists, sends a local
 * "FC_HOLDER_ITEM_CLICK_BROADCAST" broadcast with the FlashCard under "FC_HOLDER_ITEM" so
 * receivers know which card changed.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class CardSelectClickListener
implements View.OnClickListener {

   final FlashCardView owner;

   CardSelectClickListener(final FlashCardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(final View v) {

      this.owner
      .updateSelection(!this.owner.card.isSelected());
      // The activity is held weakly, so it may already be gone; in that case only the local
      // selection changes.
      if (this.owner
            .activityRef
            .get() != null) {
         final Intent clickIntent = new Intent("FC_HOLDER_ITEM_CLICK_BROADCAST");
         clickIntent.putExtra("FC_HOLDER_ITEM",
                              this.owner.quizCard);
         LocalBroadcastManager
         .getInstance((Context) this.owner.activityRef
               .get())
         .sendBroadcast(clickIntent);
      }
   }
}

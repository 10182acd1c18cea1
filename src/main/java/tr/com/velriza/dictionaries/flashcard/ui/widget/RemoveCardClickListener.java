/*
 * On tap, if the activity still exists, shows a yes/no CommonDialog with the
 * flashcard_details_remove text, tagged with the owner's FlashCard and shown under
 * "REMOVE_CARD_DIALOG", so whoever handles the answer knows which card to remove.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.app.Activity;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.registration.CommonDialog;

final class RemoveCardClickListener
implements View.OnClickListener {

   final FlashCardView owner;

   RemoveCardClickListener(final FlashCardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(final View v) {
      // Remove card from quiz
      if (this.owner.activityRef.get() != null) {
         final CommonDialog dialog =
               CommonDialog.createYesNo((Activity) this.owner.activityRef
                     .get(),
                                        LaunchApplication.getAppResources().getString(R.string.flashcard_details_remove));

         // The tag carries the card through the dialog to the code that acts on the answer.
         dialog.setTag(this.owner.quizCard);
         dialog.showWithTag("REMOVE_CARD_DIALOG");
      }
   }
}

/*
 * Forwards a details-button tap to the adapter's listener with the Integer row position read from
 * the tapped view's tag, and does nothing while no listener is set.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

import android.view.View;

final class ItemClickHandler
implements View.OnClickListener {

   final FlashcardSettingsAdapter adapter;

   ItemClickHandler(final FlashcardSettingsAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(final View view) {
      if (this.adapter.listener != null) {
         final Integer position = (Integer) view.getTag();
         this.adapter.listener.onItemClick(position);
      }
   }
}

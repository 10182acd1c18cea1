/*
 * Decodes a cached card image file off the main thread, then places it in the owning FlashCardView
 * and refreshes that view's selection and percent label. If the owner's row has been detached from
 * the parent by then, it scans the parent's current children for a holder showing the same card
 * item and asks it to load the same path.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

final class BitmapLoadTask
extends AsyncTask {

   final FlashCardView owner;

   final String path;

   BitmapLoadTask(final FlashCardView owner,
         final String path) {

      super();

      this.owner = owner;
      this.path = path;
   }

   @Override
   protected Object doInBackground(final Object[] params) {
      // The path comes from the execute argument, which showBitmap sets to the same path held in
      // the field.
      return BitmapFactory.decodeFile(((String[]) params)[0]);
   }

   @Override
   protected void onPostExecute(final Object result) {
      final Bitmap bitmap = (Bitmap) result;
      this.owner
      .bitmapView
      .setImageBitmap(bitmap);

      this.owner
      .updateSelection(this.owner.card.isSelected());
      this.owner
      .setPercent((byte) this.owner.card.getPercent());

      // If the view was detached, pass the bitmap to the child now showing the same card
      if (this.owner
            .parent
            .indexOfChild(this.owner
                  .view) == -1) {

         // Each child is expected to carry a FlashCardView tag, as set by FlashcardCardAdapter.
         for (int running = 0, generation = this.owner
               .parent
               .getChildCount(); running < generation; ++running) {

            final FlashCardView view = (FlashCardView) this.owner
                  .parent.getChildAt(running).getTag();

            // Matches by reference to the same CardItem object, then stops at the first match.
            if (view.card == this.owner
                  .card) {
               view.showBitmap(this.path);
               break;
            }
         }
      }
   }
}

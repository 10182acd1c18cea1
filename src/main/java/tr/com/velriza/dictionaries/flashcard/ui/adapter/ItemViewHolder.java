/*
 * Caches one settings row's root, child views and the card kind they were inflated for, so a
 * recycled row is reused only for the same kind.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.velriza.dictionaries.flashcard.model.CardKind;

final class ItemViewHolder {

   // Card Type
   CardKind cardType;

   // Root view
   public View root;

   // Fields
   ImageView marker;

   ImageView details;

   ImageView selection;

   TextView name;

   TextView secondName;

   TextView percentage;

   ItemViewHolder() {
      super();
   }
}

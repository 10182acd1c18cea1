/*
 * Adapts a list of FlashCard items into card rows, each inflated from card_layout and driven by a
 * FlashCardView kept in the row's tag. A freshly inflated row gets a new FlashCardView, which
 * binds itself to the card and position in its constructor. A recycled row keeps its holder and is
 * only rebound to the new card and position. The activity, container, update mode and shared
 * CardRenderer are handed unchanged to every holder this adapter creates.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;
import tr.com.velriza.dictionaries.flashcard.ui.UpdateType;
import tr.com.velriza.dictionaries.flashcard.ui.widget.CardRenderer;
import tr.com.velriza.dictionaries.flashcard.ui.widget.FlashCardView;

public final class FlashcardCardAdapter extends ArrayAdapter {

   private LayoutInflater inflater;

   private Activity activity;

   private ViewGroup container;

   private UpdateType mode;

   private CardRenderer renderer;

   public FlashcardCardAdapter(final Activity activity,
         final ViewGroup container,
         final List cards,
         final UpdateType mode,
         final CardRenderer renderer) {

      super(activity, R.layout.card_layout, cards);

      // The inflater comes from the activity's system service, so inflated rows use the activity's
      // context and theme.
      this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      this.activity = activity;
      this.container = container;
      this.mode = mode;
      this.renderer = renderer;
   }

   @Override
   public View getView(final int position,
         final View convertView,
         final ViewGroup parent) {

      // Prepare ViewHolder
      View root;

      if (convertView == null) {
         root = this.inflater.inflate(R.layout.card_layout, parent, false);
      } else {
         root = convertView;
      }

      FlashCardView holder = null;
      // A tag is present only on rows this adapter inflated before; a new row has none, which
      // selects the construct-and-tag path below.
      holder = (FlashCardView) root.getTag();

      if (holder == null) {
         holder = new FlashCardView(this.activity,
                                    this.container,
                                    root,
                                    (FlashCard) this.getItem(position),
                                    position,
                                    this.mode,
                                    this.renderer);
         root.setTag(holder);
      } else {
         // Rebinding a recycled holder lets FlashCardView cancel the previous card's image load
         // and unsubscribe from the previous card.
         holder.bind((FlashCard) this.getItem(position), position);
      }

      return root;
   }
}

/*
 * Binds a FlashCard to a card row and keeps the row's image, selection overlay and percent label
 * in sync. bind swaps cards: it unsubscribes from the previous FlashCard, cancels any running
 * image load, and then either shows the cached PNG at the card's bitmap path or hides the row and
 * subscribes. requestBitmap then either asks the shared CardRenderer to render the card, with this
 * view as result listener, or shows an existing file. onSuccess shows the rendered file, onError
 * subscribes again, and both ignore results for a card no longer bound. The constructor attaches
 * the select and remove click listeners, and the remove button is hidden in ADD_CARDS mode.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.quiz.BitmapRequestListener;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;
import tr.com.velriza.dictionaries.flashcard.quiz.RequestCallback;
import tr.com.velriza.dictionaries.flashcard.ui.UpdateType;

public final class FlashCardView
implements BitmapRequestListener,
ResultListener {

   /**
    * Passed to the renderer, which uses it to order high-priority queue entries.
    */
   private int position;

   /**
    * The last image decode started; it is cancelled when the view is rebound to another card.
    */
   private AsyncTask loadTask;

   private final UpdateType mode;

   /**
    * BitmapLoadTask scans this container's children when the owning row has been detached.
    */
   final ViewGroup parent;

   final View view;

   final ImageView bitmapView;

   private final CardRenderer renderer;

   FlashCard quizCard;

   CardItem card;

   /**
    * Held weakly so the click listeners do not keep the activity alive; each listener checks for
    * null first.
    */
   WeakReference activityRef;

   public FlashCardView(final Activity activity,
         final ViewGroup parent,
         final View view,
         final FlashCard quizCard,
         final int position,
         final UpdateType mode,
         final CardRenderer renderer) {

      this.parent = parent;
      this.mode = mode;
      this.view = view;
      this.bitmapView = (ImageView) this.view.findViewById(R.id.bitmap_cache);
      this.renderer = renderer;
      this.activityRef = new WeakReference(activity);

      // quizCard is still null here, so bind sees a new card and starts loading its image.
      this.bind(quizCard, position);

      final View removeButton = this.view.findViewById(R.id.card_remove);
      if (this.mode == UpdateType.ADD_CARDS) {
         removeButton.setVisibility(View.INVISIBLE);
      } else {
         // Remove card from quiz
         removeButton.setOnClickListener(new RemoveCardClickListener(this));
      }

      // Select card
      this.view.setOnClickListener(new CardSelectClickListener(this));
   }

   private void loadBitmap() {

      // Locks the same renderer monitor used by render, captureCard and RenderWebViewClient, so
      // the path check and subscription do not interleave with a capture that sets the bitmap
      // path.
      synchronized (this.renderer) {
         // A missing or deleted cache file counts the same as no path: the row stays hidden until
         // a render result arrives.
         if (TextUtils.isEmpty(this.quizCard.getBitmapPath())
               || !new File(this.quizCard.getBitmapPath()).exists()) {
            // Temporarily hide view
            this.view.setVisibility(View.INVISIBLE);

            // Open or create new session before card rendering
            this.quizCard.subscribe(this);
         } else {
            // Load previously cached image
            this
            .showBitmap(this.quizCard.getBitmapPath());
         }
      }
   }

   /**
    * Makes the row visible right away; the decoded image is applied later by BitmapLoadTask.
    */
   synchronized void showBitmap(final String bitmapCache) {

      this.view.setVisibility(View.VISIBLE);

      this.loadTask = new BitmapLoadTask(this, bitmapCache).execute(new String[]{bitmapCache});
   }

   void updateSelection(final boolean isSelected) {

      // Selection is stored on the CardItem, so it survives rebinding and row recycling.
      this.card.setSelected(isSelected);

      // Selection background
      this.view
      .findViewById(R.id.checkmark_is_card_selected)
      .setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

      // Dark glass
      this.view
      .findViewById(R.id.flash_card_view_with_bg)
      .setEnabled(this.card.isSelected());
      // The overlay views' enabled state follows the selection, set alongside the checkmark.
      this.view
      .findViewById(R.id.right_gradient)
      .setEnabled(this.card.isSelected());
      this.view
      .findViewById(R.id.bottom_gradient)
      .setEnabled(this.card.isSelected());
   }

   public void setPercent(final byte percent) {

      final TextView percentTextView = (TextView) this.view
            .findViewById(R.id.flash_card_percent_text_view);

      percentTextView.setVisibility(this.card.isPercentVisible() ? View.VISIBLE
            : View.INVISIBLE);
      percentTextView.setText(String.valueOf(percent) + "%");
      // The background drawable's level is set to the raw percent, for example 40 for 40%.
      percentTextView.getBackground().setLevel(percent);
   }

   // CardListener

   @Override
   public void requestBitmap(final String requestHash,
         final RequestCallback requestCallback,
         final FlashCard card) {

      // When no usable file exists, the renderer receives requestHash as its html argument and
      // this view as result listener.
      if (TextUtils.isEmpty(card.getBitmapPath())
            || !new File(card.getBitmapPath()).exists()) {
         this.renderer.render(requestHash,
                              card,
                              card.getCard().getEntry(),
                              this.position,
                              this);
      } else {
         this.showBitmap(card.getBitmapPath());
      }
   }

   // ----

   public synchronized void bind(final FlashCard quizCard,
         final int position) {

      // A null card is rejected, so quizCard is never null after construction, which equals and
      // hashCode rely on.
      if (quizCard == null) {
         throw new IllegalArgumentException("quizCard should not be null");
      }

      // Updated on every bind, even for the same card, so render requests use the current
      // position.
      this.position = position;

      // Card doesn't change
      if (!quizCard.equals(this.quizCard)) {

         // Unsubscribe from old session
         if (this.quizCard != null) {
            // Stops the previous card from calling back into this recycled view.
            this.quizCard.unsubscribe(this);
         }

         if (this.loadTask != null) {
            this.loadTask.cancel(true);
         }

         this.card = quizCard.getCard();
         this.quizCard = quizCard;

         // Clears the previous card's image so it does not flash while the new one loads.
         this.bitmapView.setImageDrawable(null);
         this.loadBitmap();
      } else if (this.view
            .getVisibility() != View.VISIBLE) {
         // Reload bitmap after showing
         this.loadBitmap();
      }

      // Selection and percent are refreshed on every bind, whether or not the card changed.
      this.updateSelection(this.card.isSelected());
      this.setPercent((byte) this.card.getPercent());
   }

   @Override
   public synchronized void onSuccess(final FlashCard quizCard,
         final String bitmap) {
      // A result that arrives after the view has been rebound to another card is dropped.
      if (this.quizCard.equals(quizCard)) {
         this.showBitmap(bitmap);
      }
   }

   @Override
   public void onError(final FlashCard quizCard,
         final Throwable error) {

      error.printStackTrace();
      if (this.quizCard.equals(quizCard)) {
         // Subscribing again restarts the bitmap request for the same card.
         this.quizCard.subscribe(this);
      }
   }

   @Override
   public boolean equals(final Object o) {
      boolean isEquals = false;
      if (this == o) {
         isEquals = true;
      } else if (o == null
            || this.getClass() != o.getClass()) {
         isEquals = false;
      } else {
         final FlashCardView that = (FlashCardView) o;
         // Two views are equal when they hold equal FlashCards, consistent with hashCode below.
         isEquals = this.quizCard.equals(that.quizCard);
      }
      return isEquals;
   }

   @Override
   public int hashCode() {
      return this.quizCard.hashCode();
   }
}

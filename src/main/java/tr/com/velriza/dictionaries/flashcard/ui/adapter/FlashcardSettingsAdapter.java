/*
 * Lists CardInfo rows for flashcard settings, with a view holder whose layout depends on the card
 * kind. MANY_CARDS_FOR_ARTICLE rows use a layout with a details button. Other kinds use a layout
 * chosen by BrandConfig, and any details button in it is hidden. displayMode switches between
 * NORMAL and a selection mode: outside NORMAL, the selection icon shows and the marker and details
 * button are hidden. Taps on the details button go through one shared ItemClickHandler to the
 * public listener, carrying the row position from the button's tag.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.flashcard.ScoreColor;
import tr.com.velriza.dictionaries.flashcard.model.CardInfo;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.ui.ViewMode;

public final class FlashcardSettingsAdapter
extends BaseAdapter {

   /**
    * Holds CardInfo elements; replace it through setItems so the list is notified.
    */
   private List items;

   private ViewMode displayMode;

   private final LayoutInflater inflater;

   /**
    * A single handler instance serves every row; it tells rows apart by the Integer position
    * tagged on the clicked details view.
    */
   private final View.OnClickListener clickListener;

   private Context context;

   /**
    * May be null, in which case details taps are ignored by ItemClickHandler.
    */
   public ItemClickListener listener;

   public FlashcardSettingsAdapter(final Context context,
         final List items) {

      this.clickListener = new ItemClickHandler(this);

      this.items = items;
      this.displayMode = ViewMode.NORMAL;
      this.inflater = LayoutInflater.from(context);
      this.context = context;
   }

   public CardInfo getCard(final int position) {
      return ((CardInfo) this.items.get(position));
   }

   public void setItems(final List items) {
      this.items = items;
      this.notifyDataSetChanged();
   }

   public void setDisplayMode(final ViewMode mode) {
      // Does not call notifyDataSetChanged, so the caller must refresh the list to redraw the rows
      // in the new mode.
      this.displayMode = mode;
   }

   /**
    * Maps list positions to card ids; for example, positions {0, 2} give {id of card 0, id of card
    * 2}. Positions are cast to int, and an out-of-range one fails in List.get.
    */
   public long[] getCardIds(final long[] positions) {
      final long[] ids = new long[positions.length];

      int index = 0;
      for (final long position : positions) {
         ids[index] = ((CardInfo) this.items.get((int) position)).getId();
         index++;
      }

      return ids;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(final int position) {
      return this.getCard(position);
   }

   @Override
   public long getItemId(final int position) {
      // Ids are positions, reported as stable by hasStableIds below.
      return position;
   }

   @Override
   public View getView(final int position,
         final View convertView,
         final ViewGroup parent) {

      final CardKind cardType = ((CardInfo) this.items.get(position)).getKind();

      // Prepare ViewHolder
      View root;
      ItemViewHolder holder;

      // A recycled row is reused only if its holder was built for the same card kind, because the
      // two kinds inflate different layouts and only one of them has a details holder field.
      if (convertView == null
            || !(convertView.getTag() instanceof ItemViewHolder)
            || !cardType.equals(((ItemViewHolder) convertView.getTag()).cardType)) {

         holder = new ItemViewHolder();

         // Root view
         if (CardKind.MANY_CARDS_FOR_ARTICLE.equals(cardType)) {
            // Multiple cards for single article
            holder.root = this.inflater.inflate(R.layout.mflashcard_settings_item_details,
                                                parent,
                                                false);
            // Only this branch fills holder.details; for other kinds it stays null, which is why
            // the details block at the end checks the card kind first.
            holder.details = (ImageView) holder.root.findViewById(R.id.iv_details);
         } else {
            // Single card for single article
            final int layoutId = BrandConfig.getInstance().flashcardSettingsLayout();
            holder.root = this.inflater.inflate(layoutId, parent, false);
            final View details = holder.root.findViewById(R.id.iv_details);
            // The brand layout may lack the details view, so it is hidden only when present.
            if (details != null) {
               // Details button might not exist so check it for null
               details.setVisibility(View.INVISIBLE);
            }
         }

         // Stored so later getView calls can test whether this row can be recycled for a given
         // card kind.
         holder.cardType = cardType;

         // Other fields
         holder.marker = (ImageView) holder.root.findViewById(R.id.iv_marker);
         holder.name = (TextView) holder.root.findViewById(R.id.tv_name);
         holder.secondName = (TextView) holder.root.findViewById(R.id.tv_second_name);
         holder.percentage = (TextView) holder.root.findViewById(R.id.tv_percentage);
         holder.selection = (ImageView) holder.root.findViewById(R.id.iv_contextual_selection);

         // When a WORD_ITEM text resource exists, it is applied to both name views; otherwise only
         // the primary name gets the typeface loaded through AppUtils.
         if (TextResources.hasText(TextKey.WORD_ITEM)) {
            TextResources.fillTextView(TextKey.WORD_ITEM, holder.name, new Object[0]);
            TextResources.fillTextView(TextKey.WORD_ITEM, holder.secondName, new Object[0]);
         } else {
            TypefaceUtils.setTypeface(holder.name,
                  AppUtils.loadTypeface(this.context, true, false));
         }

         // Tagging the root lets the recycling check above find this holder again.
         holder.root.setTag(holder);
      } else {
         holder = (ItemViewHolder) convertView.getTag();
      }

      // Fill data
      final CardInfo card = this.getCard(position);
      // Selection
      holder.selection.setVisibility(this.displayMode == ViewMode.NORMAL ? View.INVISIBLE
            : View.VISIBLE);
      // Marked
      holder.marker.setVisibility(card.isMarked() && this.displayMode == ViewMode.NORMAL ? View.VISIBLE
            : View.INVISIBLE);
      // Name
      holder.name.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? card.getName()
            : AppUtils.convertToHtmlSpaces(card.getName(), false));
      // Second name
      if (TextUtils.isEmpty(card.getSecondName())) {
         // Without a second line, the name alone is given the full list-item height so single-line
         // rows keep the standard row height.
         holder.secondName.setVisibility(View.GONE);
         holder.name.setMinHeight(this.inflater
               .getContext()
               .getResources()
               .getDimensionPixelSize(R.dimen.flashcard_settings_list_item_height));
      } else {
         // With two lines, the name's minimum height is removed so both lines share the row
         // height.
         holder.name.setMinHeight(0); // remove minHeight
         holder.secondName.setVisibility(View.VISIBLE);
         // Before KitKat, both names pass through AppUtils.convertToHtmlSpaces before display;
         // from KitKat on, they are shown as is.
         holder.secondName
         .setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? card.getSecondName()
               : AppUtils.convertToHtmlSpaces(card.getSecondName(), false));
      }
      // Percentage
      holder.percentage.setTextColor(ScoreColor.getScoreColor(holder.root.getContext(),
                                                         (byte) card.getPercent()));
      // For example, a percent of 75 shows "75%", coloured by ScoreColor using the value cast to a
      // byte.
      holder.percentage.setText(String.valueOf(card.getPercent()) + "%");

      // Details tap area
      if (CardKind.MANY_CARDS_FOR_ARTICLE.equals(holder.cardType)) {
         // The details button shows only in NORMAL mode; its tag is refreshed to the current
         // position on every bind, since recycled rows change position.
         if (this.displayMode == ViewMode.NORMAL) {
            holder.details.setVisibility(View.VISIBLE);
            holder.details.setTag(position);
            holder.details.setOnClickListener(this.clickListener);
         } else {
            holder.details.setVisibility(View.INVISIBLE);
         }
      }

      return holder.root;
   }

   @Override
   public boolean hasStableIds() {
      return true;
   }
}

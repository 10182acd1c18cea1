/*
 * Serves a fixed six-row menu of three description-and-button pairs: start test, open settings and
 * delete all. Description rows are never enabled for clicks. Button rows are enabled only while
 * the adapter-wide enabled flag is set. getView inflates a fresh row on every call and chooses the
 * layout by item type.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.ui.MenuEvent;
import tr.com.velriza.dictionaries.flashcard.ui.MenuItemType;

public final class FlashcardMenuAdapter
extends BaseAdapter {

   /**
    * Turned off with setEnabled to make every row unclickable; isEnabled and areAllItemsEnabled
    * both read this flag.
    */
   private boolean enabled = true;

   private final Context context;

   private final LayoutInflater inflater;

   private ArrayList items;

   public FlashcardMenuAdapter(final Context context) {
      super();

      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
      this.items = new ArrayList();

      // Positions alternate between description and button: 0/1 start, 2/3 settings, 4/5 delete
      // all. Callers map a clicked position back to its action through getMenuItem(position).type.
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_start_description),
                                   null,
                                   MenuItemType.DESCRIPTION));
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_start),
                                   R.drawable.flashcard_detail_chevron,
                                   MenuItemType.BUTTON_START_TEST));
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_settings_description),
                                   null,
                                   MenuItemType.DESCRIPTION));
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_settings),
                                   R.drawable.flashcard_detail_chevron,
                                   MenuItemType.BUTTON_OPEN_SETTINGS));
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_delete_all_description),
                                   null,
                                   MenuItemType.DESCRIPTION));
      // The delete-all button has no icon, so getView leaves its image view exactly as the layout
      // defines it.
      this.items.add(new MenuEvent(this.context.getString(R.string.flashcard_main_delete_all),
                                   null,
                                   MenuItemType.BUTTON_DELETE_ALL));
   }

   public MenuEvent getMenuItem(final int position) {
      return ((MenuEvent) this.items.get(position));
   }

   public void setEnabled(final boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public boolean areAllItemsEnabled() {
      return this.enabled;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(final int position) {
      return this.getMenuItem(position);
   }

   @Override
   public long getItemId(final int position) {
      // The position doubles as the id; this works because the item list never changes after
      // construction.
      return position;
   }

   @Override
   public View getView(final int position,
         final View convertView,
         final ViewGroup parent) {

      final MenuEvent menuItem = this.getMenuItem(position);

      View root;
      // convertView is ignored, so a recycled row of the other layout type can never be reused by
      // mistake.
      if (menuItem.type.equals(MenuItemType.DESCRIPTION)) {
         root = this.inflater.inflate(R.layout.mflashcard_menu_item_description, parent, false);
      } else {
         root = this.inflater.inflate(R.layout.mflashcard_menu_item_button, parent, false);

         // iconRes is an Integer that may be null; an icon is only set when one is given.
         if (menuItem.iconRes != null) {
            final ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(menuItem.iconRes);
         }
      }

      final TextView textView = (TextView) root.findViewById(R.id.textView);
      textView.setText(menuItem.text);

      return root;
   }

   @Override
   public int getViewTypeCount() {
      // Reports one view type per MenuItemType constant.
      return MenuItemType.values().length;
   }

   @Override
   public boolean isEnabled(final int position) {
      // For example, position 1 (start button) is enabled while the flag is true, and position 0
      // (a description) never is.
      return this.enabled
            && !((MenuEvent) this.items.get(position))
            .type.equals(MenuItemType.DESCRIPTION);
   }
}

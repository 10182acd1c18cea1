/*
 * Callback receiving the row position of a tapped details button in the settings list.
 */
package tr.com.velriza.dictionaries.flashcard.ui.adapter;

public interface ItemClickListener {

   void onItemClick(final Integer position);
}

/*
 * Takes the tapped row as a MenuEvent.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * Host of the flashcard main menu: told which menu row was tapped.
 */
public interface ContentType {

	void onMenuEvent(MenuEvent event);
}

/*
 * Immutable row description for the flashcard main menu; type decides what tapping the row does.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * One row of the flashcard main menu: its text, its icon (null for none) and what it does.
 */
public final class MenuEvent {

	public final String text;
	/**
	 * Boxed so that null can stand for no icon.
	 */
	public final Integer iconRes;
	public final MenuItemType type;

	public MenuEvent(String text, Integer iconRes, MenuItemType type) {
		this.text = text;
		this.iconRes = iconRes;
		this.type = type;
	}
}

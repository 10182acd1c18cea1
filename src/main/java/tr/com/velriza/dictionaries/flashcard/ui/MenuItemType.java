/*
 * Row kinds carried in MenuEvent.type: one text row kind and three button kinds.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * Rows of the flashcard main menu: a description text, or one of the three action buttons.
 */
public enum MenuItemType {
	DESCRIPTION,
	BUTTON_START_TEST,
	BUTTON_OPEN_SETTINGS,
	BUTTON_DELETE_ALL
}

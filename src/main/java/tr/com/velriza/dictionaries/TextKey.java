/*
 * Keys for brand-supplied texts. isOneOf compares by identity against its arguments and gives
 * false when none are passed; for example, WORD_ITEM.isOneOf(NO_MATCH) is false.
 */
package tr.com.velriza.dictionaries;

public enum TextKey {
	ABOUT_BODY,
	NEWS_ITEM,
	NEWS_BODY,
	ARTICLE_BODY,
	ARTICLE_STYLE_INFO,
	ARTICLE_SETTING_PREVIEW,
	FLASHCARDS_FRONT_BODY,
	RESTORE_PURCHASES_FAQ_BODY,
	MANAGE_HOWTO,
	PRODUCT_DESCRIPTION,
	SEARCH_AND_INPUT_DESCRIPTION,
	WORDS_INPUT,
	WORD_ITEM,
	NO_MATCH;

	public final boolean isOneOf(TextKey... types) {
		boolean contains = false;
		for (TextKey type : types) {
			if (type == this) {
				contains = true;
				break;
			}
		}
		return contains;
	}

}

/*
 * Works on model boxes only; each comparison casts both arguments. Null names compare as empty
 * strings, so unnamed boxes sort first, and the second name only breaks ties. The collator takes
 * the default locale when the comparator is created.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import java.text.Collator;
import java.util.Comparator;

import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * A–Z order of the card list by card name, then by second name, in the rules of the user's
 * language.
 */
final class AlphaComparator implements Comparator {

	private final Collator collator = Collator.getInstance();

	AlphaComparator(FCSettingsFragment fragment) {
	}

	@Override
	public int compare(Object first, Object second) {
		FlashCard one = (FlashCard) first;
		FlashCard two = (FlashCard) second;
		int result = collator.compare(text(one.getName()), text(two.getName()));
		if (result == 0) {
			result = collator.compare(text(one.getSecondName()), text(two.getSecondName()));
		}
		return result;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}

/*
 * Static table that maps each UpdateType constant, minus one, to the case number that
 * NewsConfigProvider.getString switches on.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.news.UpdateType;

// Maps each update type id to the case handled in NewsConfigProvider.getString
final class NewsProviderSwitchMap {
	
	static final int[] updateTypes = new int[UpdateType.values().length];

	static {
		// A NoSuchFieldError leaves that entry at 0, which matches no case in getString, so the
		// result is null.
		try {
			updateTypes[UpdateType.STORE_NAME - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			updateTypes[UpdateType.BANNER_NOTIFICATION - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			updateTypes[UpdateType.LANGUAGE - 1] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			updateTypes[UpdateType.PRODUCT_ID - 1] = 4;
		} catch (NoSuchFieldError e) {}
	}
}

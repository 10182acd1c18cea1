/*
 * Applies a target-language choice from the popup and refreshes the catalogue only when the
 * language actually changed.
 */
package tr.com.velriza.dictionaries;

import android.support.v7.widget.PopupMenu;
import android.util.Pair;
import android.view.MenuItem;

import java.util.ArrayList;

final class TargetMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final TargetMenuClickListener parent;
	final ArrayList list;

	TargetMenuItemListener(TargetMenuClickListener threedotsmenuhandler,
			ArrayList languagelist) {
		parent = threedotsmenuhandler;
		list = languagelist;
	}

	/**
	 * @param item the clicked item
	 * @return true when done
	 */
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The item id is the list index assigned when the menu was built, so the Pair's first
		// element is the chosen language string.
		String language = (String) ((Pair) list.get(item
				.getItemId())).first;
		// Picking the current language does nothing. Otherwise the catalogue refreshes, keeping
		// the selected dictionary on tablets and passing null on phones.
		if (!parent.languages.getTargetLanguage()
				.equals(language)) {
			parent.languages.setTargetLanguage(language);
			parent.fragment.refreshCatalog(ScreenLayoutUtils
					.isTablet() ? parent.fragment.selectedDictionary
							: null);
			}
		return true;
	}
}

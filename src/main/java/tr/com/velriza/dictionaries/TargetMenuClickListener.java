package tr.com.velriza.dictionaries;

import android.content.res.Resources;
import android.support.v7.widget.PopupMenu;
import android.util.Pair;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens a popup anchored on the fragment's target-language button. Its entries are the
 * target-language options LanguageFilter gives for the stored list and the current catalogue
 * filter. A TargetMenuItemListener built with the same option list applies the choice.
 */
final class TargetMenuClickListener implements View.OnClickListener {
	final ArrayList list;
	final LanguageFilter languages;
	final Resources resources;
	final CatalogoFragment fragment;

	TargetMenuClickListener(CatalogoFragment catalogoFragment, LanguageFilter selection,
			Resources nResources, ArrayList target) {
		fragment = catalogoFragment;
		languages = selection;
		resources = nResources;
		list = target;
	}

	/**
	 * @param v the view
	 */
	@SuppressWarnings({"unchecked", "rawtypes"}) 
	@Override
	public final void onClick(View v) {
		PopupMenu popup = new PopupMenu(fragment.getActivity(), fragment.targetLanguageButton);
		ArrayList languageList = languages.getTargetLanguageOptions(resources,
				list, CatalogFilter.getInstance().getFilter());

		// Each menu item's id is its index j in languageList and its title is the Pair's second
		// element. The item listener maps the id back by that index, so ids and list order must
		// stay aligned.
		for (int j = 0; j < languageList.size(); j++) {
			popup.getMenu()
			.
			add(Menu.NONE, j, Menu.NONE,
					(CharSequence) ((Pair)languageList.get(j)).second);
		}

		popup.setOnMenuItemClickListener(new TargetMenuItemListener(this,
				languageList));

		popup.show();
	}
}

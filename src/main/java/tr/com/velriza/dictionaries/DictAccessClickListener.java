/*
 * Handles a download button's access action by asking CatalogoFragment.requestAccess for access to
 * the row's DICT content.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DictAccessClickListener implements View.OnClickListener {

	final Dictionary2 item;

	final CatalogoAdapter adapter;

	DictAccessClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 dictionary2) {
		adapter = catalogoAdapter;
		item = dictionary2;
	}

	@Override
	public final void onClick(View v) {
		CatalogoFragment.requestAccess(adapter.fragment, item, new DictionaryType[]{DictionaryType.DICT});
	}
}

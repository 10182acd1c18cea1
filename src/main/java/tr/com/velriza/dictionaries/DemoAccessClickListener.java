/*
 * Handles the pause button of a catalogue row by asking CatalogoFragment.requestAccess for access
 * to the row's DEMO_DICT content.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DemoAccessClickListener implements View.OnClickListener {

	final Dictionary2 item;

	final CatalogoAdapter adapter;

	DemoAccessClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 dictionary2) {
		adapter = catalogoAdapter;
		item = dictionary2;
	}

	@Override
	public final void onClick(View v) {
		CatalogoFragment.requestAccess(adapter.fragment, item, new DictionaryType[]{DictionaryType.DEMO_DICT});
	}
}

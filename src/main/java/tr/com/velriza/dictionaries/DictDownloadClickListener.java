/*
 * Handles the DICT download button. MISSED content goes to startDownloadOrSelect with a
 * DictDownloadCallback that finishes the start once a storage path is known; any other state
 * reloads the list.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DictDownloadClickListener implements View.OnClickListener {

	final Dictionary2 item;

	final CatalogoAdapter adapter;

	DictDownloadClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 i2) {
		adapter = catalogoAdapter;
		item = i2;
	}

	@Override
	public final void onClick(View v) {
		DictionaryType type = DictionaryType.DICT;
		if (DownloadManager.getInstance().getDownloadState(item, type) == DictionaryStatus.MISSED) {
			DownloadManager.startDownloadOrSelect(adapter.fragment.getActivity(), item, type, new DictDownloadCallback(this, type));
		} else {
			adapter.fragment.reloadItems();
		}
	}

}

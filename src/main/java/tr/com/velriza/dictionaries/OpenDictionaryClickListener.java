/*
 * Handles the Open button on tablet rows. DICT content that is DOWNLOADED or bundled as ASSETS is
 * reported to the fragment's action listener as a state change; any other state reloads the list.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class OpenDictionaryClickListener implements View.OnClickListener {

	final Dictionary2 item;

	final CatalogoAdapter adapter;

	OpenDictionaryClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 dictionary2) {
		adapter = catalogoAdapter;
		item = dictionary2;
	}

	@Override
	public final void onClick(View view) {
		DictionaryType type = DictionaryType.DICT;
		DictionaryStatus downloadState = DownloadManager.getInstance().getDownloadState(item, type);
		if (downloadState == DictionaryStatus.DOWNLOADED || downloadState == DictionaryStatus.ASSETS) {
			DictionaryActionListener _dictionaryActionListener = adapter.fragment.actionListener;
			_dictionaryActionListener.onStateChanged(item, downloadState);
		} else {
			adapter.fragment.reloadItems();
		}
	}

}

/*
 * Handles the catalogue row's app button by checking the bound dictionary's DICT download state.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class AssetDictionaryClickListener implements View.OnClickListener {


	final Dictionary2 item;

	final CatalogoAdapter adapter;

	AssetDictionaryClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 i2) {
		adapter = catalogoAdapter;
		item = i2;
	}

	/**
	 * @param v the view
	 */
	@Override
	public final void onClick(View v) {
		DictionaryType type = DictionaryType.DICT;
		DictionaryStatus downloadState = DownloadManager.getInstance().getDownloadState(item, type);
		// Only ASSETS or DOWNLOADED content is passed to the fragment's action listener as a state
		// change. Any other state reloads the fragment's items instead.
		if (downloadState == DictionaryStatus.ASSETS || downloadState == DictionaryStatus.DOWNLOADED) {
			DictionaryActionListener _dictionaryActionListener = adapter.fragment.actionListener;
			_dictionaryActionListener.onStateChanged(item, downloadState);
		} else {
			adapter.fragment.reloadItems();
		}
	}
}

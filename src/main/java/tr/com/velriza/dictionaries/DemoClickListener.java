/*
 * Handles the demo button: logs a DEMO product event, then uses the DEMO_DICT download state to
 * open the demo, ask for a base download, or reload the list.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.analytics.ProductData;
import com.evrivo.analytics.ProductEvent;

final class DemoClickListener implements View.OnClickListener {
	final Dictionary2 item;

	final CatalogoAdapter adapter;

	DemoClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 i2) {
		adapter = catalogoAdapter;
		item = i2;
	}

	/**
	 * @param v the view
	 */
	@Override
	public final void onClick(View v) {
		DictionaryType type = DictionaryType.DEMO_DICT;
		DictionaryStatus downloadState = DownloadManager.getInstance().getDownloadState(item, type);

		// The event is sent before the state check, so it is recorded on every tap whatever the
		// outcome.
		LaunchApplication.getInstance().getAnalytics().trackProductEvent(new ProductData(item), ProductEvent.DEMO);
		// DOWNLOADED or ASSETS demos go to the fragment's action listener as a state change.
		if (downloadState == DictionaryStatus.ASSETS || downloadState == DictionaryStatus.DOWNLOADED) {
			DictionaryActionListener dictionaryActionListener = adapter.fragment.actionListener;
			dictionaryActionListener.onStateChanged(item, downloadState);
		} else if (downloadState == DictionaryStatus.MISSED) {
			// For MISSED content, the error dialog gets a DemoDownloadRunnable bound to this
			// listener as its callback.
			Dialogs.showErrorWithCallback(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.need_download_base_before_continue), new DemoDownloadRunnable(this));
		} else {
			adapter.fragment.reloadItems();
		}
	}

}

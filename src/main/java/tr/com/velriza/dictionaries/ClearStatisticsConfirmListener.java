/*
 * Confirms clearing spelling statistics. It deletes the stored statistics for one language key,
 * empties the list view and finishes the activity.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evrivo.core.folders.SpellStatisticsStore;

final class ClearStatisticsConfirmListener implements View.OnClickListener {
	final ClearStatisticsDialog dialog;
	final Activity activity;
	final String key;
	final ListView listView;

	ClearStatisticsConfirmListener(ClearStatisticsDialog dialog,
			Activity activity, String key, ListView listView) {
		this.dialog = dialog;
		this.activity = activity;
		this.key = key;
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		// The store is opened only for this delete and closed straight after it.
		SpellStatisticsStore store = new SpellStatisticsStore(activity)
				.open();
		
		store.deleteLanguage(key);
		
		store.close();
		
		// Dropping the adapter clears the shown rows before the activity finishes.
		listView.setAdapter(null);
		activity.finish();
	}
}

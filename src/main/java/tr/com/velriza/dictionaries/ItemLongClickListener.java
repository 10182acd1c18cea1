/*
 * Handles long presses on catalogue rows, starting the selection action mode on the first press
 * and toggling the row's dictionary in the fragment's selection.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.AdapterView;

import com.torvibex.ActionBarActivity;

final class ItemLongClickListener implements
	android.widget.AdapterView.OnItemLongClickListener {

	final CatalogoFragment fragment;
	ItemLongClickListener(CatalogoFragment c) {
		fragment = c;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {

		boolean consume = true;
		final Dictionary2 dictionary = (Dictionary2) fragment.adapter.getItem(position);

		// Demo rows cannot be selected, and returning false leaves the long press unconsumed.
		if (Dictionary2.isDemoDictionary(dictionary))
			consume = false;
		else {
			// The action mode is created once and stored on the fragment; later long presses only
			// toggle the selection.
			if (fragment.actionMode == null) {
				fragment.actionMode =
						((ActionBarActivity) fragment.getActivity())
						.startSupportActionMode(new ActionModeCallback(this));
			}
			fragment.toggleSelection(dictionary);
		}

		return consume;
    }
}

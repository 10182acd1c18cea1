/*
 * Drives the list's contextual action mode. Creation and destruction mirror each other: both set
 * fragment.actionMode, the adapter's display mode and the fragment's view mode, so list and host
 * agree on the mode. Delete removes the checked cards from the current manager, saves, ends the
 * mode and reloads the list.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.R;

/**
 * Selection mode of the card list (long press): the action bar counts the checked cards and
 * deletes them; the list shows selection marks instead of quiz marks until the mode ends.
 */
final class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {

	private final FCSettingsFragment fragment;

	MultiChoiceListener(FCSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.flashcard_settings_contextual_action_bar, menu);
		fragment.actionMode = mode;
		fragment.adapter.setDisplayMode(ViewMode.SELECTION);
		fragment.adapter.notifyDataSetChanged();
		fragment.setViewMode(ViewMode.SELECTION);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu does not change after creation, so false reports that nothing was updated.
		return false;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// The title is the number of checked rows, e.g. "3".
		mode.setTitle(String.valueOf(fragment.listView.getCheckedItemCount()));
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() != R.id.delete) {
			return false;
		}
		// The adapter maps the list's checked row ids to card ids before removal.
		long[] ids = fragment.adapter.getCardIds(fragment.listView.getCheckedItemIds());
		LaunchApplication.getInstance().getEngineController().getCurrentFlashcard().removeCardsByIds(ids);
		fragment.saveCards();
		// Finishing first runs onDestroyActionMode, which returns the adapter to normal mode
		// before the list reloads.
		mode.finish();
		fragment.refreshItems();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.actionMode = null;
		fragment.adapter.setDisplayMode(ViewMode.NORMAL);
		fragment.adapter.notifyDataSetChanged();
		fragment.setViewMode(ViewMode.NORMAL);
	}
}

package tr.com.velriza.dictionaries;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Controls the manage and delete menu of multi-select mode.
 */
final class ActionModeCallback implements ActionMode.Callback {
			private final ItemLongClickListener listener;

			ActionModeCallback(ItemLongClickListener itemLongClickListener) {
				listener = itemLongClickListener;
			}

			/**
			 * @param mode action mode
			 * @param item the menu item
			 * @return true when handled
			 */
			@Override
			public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Always reports the item handled, whatever the fragment does with it.
				this.listener.fragment.onOptionsItemSelected(item);

				return true;
			}

			/**
			 * @param mode the action mode
			 * @param menu the menu
			 * @return true when done
			 */
			@Override
			public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
				listener.fragment.getActivity().getMenuInflater().inflate(R.menu.manage_action_mode, menu);
				return true;
			}

			/**
			 * @param mode action mode
			 */
			@Override
			public final void onDestroyActionMode(ActionMode mode) {
				// Leaving action mode clears the selection and reloads rows to remove highlights.
				listener.fragment.actionMode = null;
				listener.fragment.selectedItems.clear();
				listener.fragment.reloadItems();
			}

			/**
			 * @param mode action mode
			 * @param menu the menu
			 * @return true when done
			 */
			@Override
			public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				boolean handled = false;
				// With no menu or no selection the menu is left as is and false is returned.
				if (menu.size() != 0 && !listener.fragment.selectedItems.isEmpty()) {
					final MenuItem edit = menu.findItem(R.id.manage);
					final MenuItem delete = menu.findItem(R.id.delete);

					// Edit is allowed for one item when any available part is missing or the wrong
					// size in some storage, or when an update exists.
					if(listener.fragment.selectedItems.size() == 1) {	// Edit can be enabled if at least one of the downloaded items does not have a file in some storage
						final Dictionary2 item = listener.fragment.selectedItems.iterator().next();

						DictionaryType[] types = new DictionaryType[] {
								DictionaryType.DICT,
								DictionaryType.SOUND1,
								DictionaryType.SOUND2,
								DictionaryType.SOUND3,
								DictionaryType.SOUND4 };

						DownloadManager.getInstance();
						boolean resultIsNotDownloaded = false;

						for(DictionaryType type : types) {
							if(type.hasProduct(item)) {
								for(StoragePath path : (java.util.List<StoragePath>) StoragePaths.getAllPaths()) {
									// A size mismatch in any storage counts as not downloaded; the
									// inner break stops at the first one.
									if(DownloadManager.getTargetFile(item, type, path).length() != type.getSize(item)) {
										resultIsNotDownloaded = true;
										break;
									}
								}
								if(resultIsNotDownloaded) {
									break;
								}
							}
						}

						edit.setEnabled(
								resultIsNotDownloaded
								|| DictionaryStatus.DOWNLOADED == DownloadManager.getInstance().getDownloadState(item, DictionaryType.DICT)
									&& UpdateMode.UPDATE == DownloadManager.getInstance().getDownloadedInfo(item, DictionaryType.DICT).type);

						// Delete is enabled when any file exists or an update is pending.
						delete.setEnabled(DownloadManager.getInstance()
								.hasAnyFile(item, new DictionaryType[] {
								DictionaryType.DICT,
								DictionaryType.SOUND1,
								DictionaryType.SOUND2,
								DictionaryType.SOUND3,
								DictionaryType.SOUND4        	})
								|| DictionaryStatus.DOWNLOADED == DownloadManager.getInstance().getDownloadState(item, DictionaryType.DICT)
									&& UpdateMode.UPDATE == DownloadManager.getInstance().getDownloadedInfo(item, DictionaryType.DICT).type);
					} else {	// If not exactly one dictionary selected, edit cannot be enabled
						edit.setEnabled(false);
						boolean dleEnabled = false;
						// Delete is enabled if any selected item has something to remove.
						for (Dictionary2 cur : listener.fragment.selectedItems) {
							DownloadManager dm = DownloadManager.getInstance();
							dleEnabled = (dm.hasAnyFile(cur, new DictionaryType[] {
									DictionaryType.DICT,
									DictionaryType.SOUND1,
									DictionaryType.SOUND2,
									DictionaryType.SOUND3,
									DictionaryType.SOUND4 })
							|| (DictionaryStatus.DOWNLOADED == DownloadManager.getInstance().getDownloadState(cur, DictionaryType.DICT)
									&& UpdateMode.UPDATE == DownloadManager.getInstance().getDownloadedInfo(cur, DictionaryType.DICT).type));
							if (dleEnabled) { // if any of selected dictionaries has something to be deleted
								break;// will enabling delete menu and not check the rest
							}
						}
						delete.setEnabled(dleEnabled);
					}

					// Icons follow the enabled state, so they must be set after setEnabled.
					edit.setIcon(DictionaryUtils.getDrawable(listener.fragment.activity.getResources(), edit.isEnabled() ? R.drawable.action_mode_edit : R.drawable.action_mode_edit_dis));
					delete.setIcon(DictionaryUtils.getDrawable(listener.fragment.activity.getResources(), delete.isEnabled() ? R.drawable.action_mode_delete : R.drawable.action_mode_delete_dis));
					handled = true;
				}
				return handled;
			}
		}

/*
 * Performs a confirmed base deletion and then updates the dialog. run() hands the product, storage
 * paths and type to the listener's Transformer. Only when that returns true does it remove the
 * row, refresh the storage views, reload sounds for sound types and refresh the options menu.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.lookup.DictionaryRegistry;

final class DeleteConfirmRunnable implements Runnable {
    final DeleteClickListener owner;

    DeleteConfirmRunnable(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Dictionary2 dictionary2 = owner.product;
        // A primary storage that is emulated or non-removable, and is not internalPath itself, is
        // passed together with internalPath; any other storage is passed alone.
        StoragePath[] storagePaths = owner.base != StoragePaths.internalPath && (owner.base.emulated || !owner.base.removable) && StoragePaths.isPrimaryPath(owner.base, owner.list) ? new StoragePath[]{owner.base, StoragePaths.internalPath} : new StoragePath[]{owner.base};
        Pair pair = new Pair(dictionary2, new Pair(storagePaths, owner.type));
        Pair pair2 = new Pair(owner.dialog, pair);
        // The callback must return a non-null Boolean; false leaves the dialog untouched.
        if (((Boolean)owner.callback.transform(pair2)).booleanValue()) {
            owner.layout.removeView(owner.view);
            ManageBasesDialog.refreshStorageViews(owner.list1);
            // When no section has any rows left, the dialog's OK button is clicked
            // programmatically.
            if (new ChildCountCallable(this).countChildViews().intValue() == 0) {
                owner.dialog.view.findViewById(R.id.ok).performClick();
            }
            // For any sound or demo sound type, the engine registry is set to null and loadSounds
            // is called, but only when both the controller and its engine exist.
            if (owner.type.isOneOf(new DictionaryType[]{DictionaryType.DEMO_SOUND1, DictionaryType.DEMO_SOUND2, DictionaryType.DEMO_SOUND3, DictionaryType.DEMO_SOUND4, DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3, DictionaryType.SOUND4}) && LaunchApplication.getInstance().getEngineController() != null && LaunchApplication.getInstance().getEngineController().getEngine() != null) {
                LaunchApplication.getInstance().getEngineController().getEngine().setRegistry((DictionaryRegistry) null);
                LaunchApplication.getInstance().getEngineController().loadSounds();
            }

            this.owner.activity.invalidateOptionsMenu();
        }
    }
}

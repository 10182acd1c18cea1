/*
 * Handles the positive button of the two-screen dialog: on the form it creates the folder, then
 * returns to the list with the typed name so that folder is selected.
 */
package com.evrivo.core.folders;

import android.content.DialogInterface;
import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final FolderDialogBase owner;

    SaveClickListener(final FolderDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        if (owner.mode == FolderDialogBase.MODE_NEW_FOLDER) {
            if (owner.newFolderHandler != null) {
                owner.newFolderHandler.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
            }

            owner.showMode(FolderDialogBase.MODE_FOLDER_PICKER, NewFolderHandler.readName(owner.dialog));
        }
    }
}

/*
 * Forwards a click on the dialog's neutral button to the owner's onConfirm, whose effect depends
 * on the owner's class.
 */
package com.evrivo.core.folders;

import android.view.View;

final class AddFolderClickListener implements View.OnClickListener {
    final FolderDialogBase owner;

    AddFolderClickListener(final FolderDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.onConfirm();
    }
}

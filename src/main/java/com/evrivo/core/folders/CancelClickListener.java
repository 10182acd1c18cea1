/*
 * Sends the negative button's click to the owner's cancel, which closes the dialog or leaves the
 * new-folder screen.
 */
package com.evrivo.core.folders;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FolderDialogBase owner;

    CancelClickListener(final FolderDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.cancel();
    }
}

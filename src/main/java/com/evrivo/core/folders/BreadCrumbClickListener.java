/*
 * Forwards a tap on the breadcrumb bar to navigateUp, so the picker steps back from the shown
 * folder to its parent.
 */
package com.evrivo.core.folders;

import android.view.View;

final class BreadCrumbClickListener implements View.OnClickListener {
    final BreadCrumbFolderPicker dialog;

    BreadCrumbClickListener(final BreadCrumbFolderPicker dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.navigateUp();
    }
}

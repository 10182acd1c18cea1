/*
 * Keeps the dialog's positive button enabled only while the typed folder name is non-empty and not
 * already in existingNames, checking after every edit.
 */
package com.evrivo.core.folders;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Set;

final class DuplicateNameWatcher implements TextWatcher {
    private ThemedDialog dialog;
    private Set existingNames;

    public DuplicateNameWatcher(final ThemedDialog dialog, final Set existingNames) {
        this.dialog = dialog;
        this.existingNames = existingNames;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        boolean enable = (editable.length() > 0);
        if (enable) {
            // The set's own comparison decides a match; with the case-insensitive set
            // NewFolderHandler passes, typing WORK when Work exists disables the button.
            enable = !existingNames.contains(editable.toString());
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence,
                                  final int start, final int count,
                                  final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
                           final int before, final int count) {
    }
}

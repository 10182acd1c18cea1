/*
 * Default click handler for a ThemedDialog button: reports the click to the optional
 * DialogInterface listener with the button's id, then dismisses the dialog.
 */
package com.evrivo.core.folders;

import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final ThemedDialog dialog;
    private final DialogInterface.OnClickListener listener;
    private final int which;

    public ButtonClickListener(final ThemedDialog dialog, final int which,
                               final DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.which = which;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        // Dismisses even when no listener was given.
        dialog.dismiss();
    }
}

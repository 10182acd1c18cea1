/*
 * Makes the keyboard's Done action press the dialog's positive button, so a folder name can be
 * confirmed from the keyboard.
 */
package com.evrivo.core.folders;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrivo.core.AppUtils;

final class DoneActionListener implements TextView.OnEditorActionListener {
    ThemedDialog dialog;

    public DoneActionListener(final ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(final TextView view,
                                        final int actionId,
                                        final KeyEvent event) {
        boolean handled = false;

        if (dialog != null && actionId == EditorInfo.IME_ACTION_DONE) {
            View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // A disabled button, such as one for an empty or duplicate name, is left unpressed.
            if (button != null && button.isEnabled()) {
                AppUtils.performClickCompat(button);
            }

            // Done is reported as handled even when no click happened.
            handled = true;
        }

        return handled;
    }
}

/*
 * Click listener that dismisses the DismissibleSnackbar's current snackbar, and does nothing once
 * that field has been cleared to null.
 */
package com.torvibex;

import android.view.View;

final class SnackbarClickListener implements View.OnClickListener {
    final DismissibleSnackbar snackbar;

    SnackbarClickListener(DismissibleSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override public final void onClick(View v) {
        if (snackbar.snackbar != null) snackbar.snackbar.dismiss();
    }
}

/*
 * On dismissal, clears the DismissibleSnackbar's snackbar field and finishes it, also removing its
 * task from API 21 on. For event code 1 only, it then passes toastId and extraContext to the
 * result callback, if one is set.
 */
package com.torvibex;

import android.os.Build;

import com.evrivo.widget.Snackbar;
import com.evrivo.widget.SnackbarCallback;

final class SnackbarDismissCallback extends SnackbarCallback {
    final DismissibleSnackbar snackbar;

    SnackbarDismissCallback(DismissibleSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override public final void onDismissed(Snackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        this.snackbar.snackbar = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.snackbar.finishAndRemoveTask();
        else this.snackbar.finish();
        if (event == 1) {
            ResultCallback callback = this.snackbar.getCallback();
            if (callback != null) callback.onResult(this.snackbar.toastId, this.snackbar.extraContext);
        }
    }
}

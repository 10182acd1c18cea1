/*
 * Cancels the logout dialog when its no button is tapped, without touching the stored credentials
 * or dictionaries.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

final class LogoutCancelClickListener implements View.OnClickListener {

    final LogoutDialog dialog;

    LogoutCancelClickListener(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }

}

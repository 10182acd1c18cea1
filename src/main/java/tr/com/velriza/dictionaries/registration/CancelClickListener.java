/*
 * Closes the serial dialog when Cancel is tapped; dismissing also runs the dialog's onDismiss
 * cleanup.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final EnterSerialDialog dialog;
    
    CancelClickListener(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * When the dialog first shows, attaches the OK handler and sets the button's initial enabled state
 * from the field contents.
 */
package tr.com.velriza.dictionaries.registration;

import android.content.DialogInterface;

final class ShowListener implements DialogInterface.OnShowListener {
    final EnterSerialDialog dialog;
    
    ShowListener(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final void onShow(DialogInterface d) {
        dialog.okButton.setOnClickListener(new VerifyClickListener(this));
        dialog.updateOkButton();
    }
}

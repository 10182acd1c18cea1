/*
 * OK handler attached when the dialog is rebuilt after a configuration change. It joins the four
 * parts with hyphens, upper-cases them under English rules and passes the serial to
 * Dialogs.checkSerialNumber.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.View;

import java.util.Locale;

import tr.com.velriza.dictionaries.Dialogs;

final class SubmitClickListener implements View.OnClickListener {
    final EnterSerialDialog dialog;
    
    SubmitClickListener(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final void onClick(View v) {
        String str = dialog.part1.getText() + "-" + dialog.part2.getText() + "-" + dialog.part3.getText() + "-"
                + dialog.part4.getText();
        
        str = str.toUpperCase(Locale.ENGLISH);
        Dialogs.checkSerialNumber(dialog.activity, dialog, str);
    }
}

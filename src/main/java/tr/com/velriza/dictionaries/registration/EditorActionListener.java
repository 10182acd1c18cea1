/*
 * Submits the serial from the keyboard's Done action on the last field, using the same
 * hyphen-joined, upper-cased format as the OK button.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Locale;

import tr.com.velriza.dictionaries.Dialogs;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final EnterSerialDialog dialog;
    
    EditorActionListener(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Done is reported as handled even when the serial is incomplete, and in that case nothing
        // is sent.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            result = true;
            if (dialog.isSerialComplete()) {
                String str = dialog.part1.getText() + "-" + dialog.part2.getText() + "-" + dialog.part3.getText() + "-"
                        + dialog.part4.getText();
                
                str = str.toUpperCase(Locale.ENGLISH);
                Dialogs.checkSerialNumber(dialog.activity, dialog, str);
            }
        }
        return result;
    }
}

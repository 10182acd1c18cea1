/*
 * Moves focus from the second serial field to the third once it holds five characters, the length
 * isSerialComplete requires for that part.
 */
package tr.com.velriza.dictionaries.registration;

import android.text.Editable;
import android.text.TextWatcher;

final class PartTwoWatcher implements TextWatcher {
    final EnterSerialDialog dialog;
    
    PartTwoWatcher(EnterSerialDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 5) {
            dialog.part3.requestFocus();
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int add, int count) {}
}

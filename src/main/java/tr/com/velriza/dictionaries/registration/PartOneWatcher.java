/*
 * Moves focus from the first serial field to the second once it holds six characters, the length
 * isSerialComplete requires for that part.
 */
package tr.com.velriza.dictionaries.registration;

import android.text.Editable;
import android.text.TextWatcher;

final class PartOneWatcher implements TextWatcher {
    final EnterSerialDialog dialog;
    
    PartOneWatcher(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 6) {
            dialog.part2.requestFocus();
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int add, int count) {}
}

/*
 * Moves focus from the third serial field to the fourth once it holds five characters, the length
 * isSerialComplete requires; the fourth field has no such watcher.
 */
package tr.com.velriza.dictionaries.registration;

import android.text.Editable;
import android.text.TextWatcher;

final class PartThreeWatcher implements TextWatcher {
    final EnterSerialDialog dialog;
    
    PartThreeWatcher(EnterSerialDialog e) {
        dialog = e;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 5) {
            dialog.part4.requestFocus();
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int add, int count) {}
}

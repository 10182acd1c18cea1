/*
 * Snapshot of the serial dialog's four fields, their focus and the OK button's enabled state. It
 * is taken from the old views and applied to the new ones when EnterSerialDialog rebuilds after a
 * configuration change.
 */
package tr.com.velriza.dictionaries.registration;

import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

final class RotationState {
    final EnterSerialDialog dialog;
    private final boolean   okEnabled;
    private Parcelable[]    savedStates;
    /**
     * Integer.MIN_VALUE means no field had focus, so restoreTexts requests focus for none.
     */
    private int             focusedIndex;
    
    public RotationState(EnterSerialDialog d, TextView okButton, EditText[] textArray) {
        dialog = d;
        focusedIndex = Integer.MIN_VALUE;
        okEnabled = okButton.isEnabled();
        savedStates = new Parcelable[4];
        
        // Reads exactly four fields, so textArray must hold at least four; if several report
        // focus, the last one wins.
        for (int i = 0; i <= 3; i++) {
            if (textArray[i].isFocused()) {
                focusedIndex = i;
            }
            savedStates[i] = textArray[i].onSaveInstanceState();
        }
    }
    
    public final void restoreOkButton(TextView okButton) {
        okButton.setEnabled(okEnabled);
    }
    
    /**
     * Applies each saved state to the field at the same position, so texts must come in the order
     * part1 to part4, then refocuses the field that had focus.
     */
    public final void restoreTexts(EditText[] texts) {
        if (savedStates != null && savedStates.length > 0 && savedStates.length == 4) {
            for (int i = 0; i < savedStates.length; i++) {
                texts[i].onRestoreInstanceState(savedStates[i]);
                if (focusedIndex == i) {
                    texts[i].requestFocus();
                }
            }
        } else {
            throw new IllegalStateException("Cant restore state for edit texts");
        }
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("RotationState{");
        builder.append("isOkEnabled=").append(okEnabled).append(", focusedIndex=").append(focusedIndex)
        .append(", texts=").append(Arrays.toString(savedStates)).append('}');
        
        return builder.toString();
    }
}

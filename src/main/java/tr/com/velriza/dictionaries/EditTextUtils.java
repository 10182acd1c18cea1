/*
 * Replaces an EditText's text and moves the cursor to the end of the new text.
 */
package tr.com.velriza.dictionaries;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

public final class EditTextUtils {
    public static void setTextAndMoveCursor(EditText view, CharSequence newText) {
        view.setText(newText);

        Editable editable = view.getText();
        // The stored text's length, for example 5 for "hello", which puts the cursor after the
        // last character.
        int position = editable.length();

        // Skipped for empty text, where the length is 0.
        if (position > 0) {
            Selection.setSelection(editable, position);
        }
    }
}

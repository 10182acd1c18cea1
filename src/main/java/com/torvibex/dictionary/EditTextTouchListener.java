/*
 * Moves the search field's cursor to touched positions while the pen reader is showing, and
 * consumes those touches. Once the pen reader is hidden, the listener detaches itself on the next
 * touch.
 */
package com.torvibex.dictionary;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {
    final WordsFragmentDictionary dictionary;

    EditTextTouchListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if(!this.dictionary.isPenReaderVisible()) {
            // After detaching, this touch returns false, and later touches get the field's default
            // handling.
            this.dictionary.searchInput.setOnTouchListener((View.OnTouchListener)null);
        } else {
            switch(event.getAction()) {
                // 0 is MotionEvent.ACTION_DOWN; other actions are consumed without moving the
                // cursor.
                case 0:
                    // Move the cursor to the touched character
                    Layout layout = ((EditText)view).getLayout();
                    // Adds the scroll offset so x is in layout coordinates; only the first line is
                    // queried.
                    float x = event.getX() + (float)this.dictionary.searchInput.getScrollX();
                    int offset = layout.getOffsetForHorizontal(0, x);

                    if(offset <= 0) {
                        break;
                    }
                    // Beyond the line's width the cursor goes to the offset itself; inside it, the
                    // cursor goes one back, so offset 3 selects 2. An offset of 0 changes nothing.
                    if(x > layout.getLineMax(0)) {
                        this.dictionary.searchInput.setSelection(offset);
                    } else {
                        this.dictionary.searchInput.setSelection(offset - 1);
                    }
                    break;
            }

            handled = true;
        }

        return handled;
    }
}

/*
 * Keeps the picture quiz cells in step with a hidden input field by comparing its length with
 * answeredCount after every change. Growth fills the first empty cell from the left, and shrinkage
 * empties the last filled cell from the right, so the cells act like a typed string. After each
 * change a hinted first cell is written back.
 */
package tr.com.velriza.dictionaries.games;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

/**
 * Mirrors the picture quiz input field into the cells. A longer text puts its last character,
 * uppercased, into the first empty cell; a shorter one clears the last filled cell. answeredCount
 * holds the previous text length.
 */
final class AnswerTextWatcher2 implements TextWatcher {
	@Override
	public final void afterTextChanged(Editable editable) {
		// Compares with the stored previous length; e.g. going from 2 to 3 characters puts the
		// third character, uppercased, into the first empty cell. Each call moves answeredCount by
		// exactly one.
		if (editable.length() > activity.answeredCount) {
			activity.answeredCount++;
			for (int i = 0; i < activity.cellViews.size(); i++) {
				TextView cell = (TextView) ((View) activity.cellViews.get(i))
						.findViewById(R.id.cell_text_view);
				if (cell.getText().equals("")) {
					cell.setText(Character.toString(editable.charAt(editable.length() - 1))
							.toUpperCase());
					break;
				}
			}
		} else {
			// Any change that does not lengthen the text, a same-length one included, takes this
			// branch.
			activity.answeredCount--;
			for (int i = activity.cellViews.size() - 1; i >= 0; i--) {
				TextView cell = (TextView) ((View) activity.cellViews.get(i))
						.findViewById(R.id.cell_text_view);
				if (!cell.getText().equals("")) {
					cell.setText("");
					break;
				}
			}
		}
		// A deletion can clear the hinted cell, so the hint letter is written again.
		if (activity.hinted) {
			((TextView) ((View) activity.cellViews.get(0))
					.findViewById(R.id.cell_text_view)).setText(DictionaryUtils.stripDiacritics(
					Character.toString(activity.remainingLetters.charAt(0))).toUpperCase());
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	/**
	 * The quiz screen whose cells, counter and hint flag this watcher reads and writes.
	 */
	final PictureQuizActivity activity;

	AnswerTextWatcher2(PictureQuizActivity picturequizactivity) {
		activity = picturequizactivity;
	}
}

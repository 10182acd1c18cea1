/*
 * Mirrors typing in the hidden edit field onto the letter cells of WordQuizActivity. Each
 * afterTextChanged compares the text length with activity.typedLength: a longer text writes its
 * last character, uppercased, into the first empty cell, and any other length clears the last
 * filled cell. Cells for revealed characters were already dropped from cellViews, so typing skips
 * them. When the hint is active, the first cell is rewritten afterwards so it always keeps the
 * hinted letter.
 */
package tr.com.velriza.dictionaries.games;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

final class AnswerTextWatcher implements TextWatcher {
	@Override
	public final void afterTextChanged(Editable editable) {
		// Only growth past typedLength counts as a keystroke; an equal or shorter length is
		// handled as a deletion.
		if (editable.length() > activity.typedLength) {
			activity.typedLength++;
			int typedlength = 0;
			label0: do {
				// With every cell filled, the character is dropped, yet typedLength has already
				// grown by one.
				if (typedlength >= activity.cellViews.size()) {
					break;
				}
				if (!((TextView) ((View) activity.cellViews.get(typedlength))
						.findViewById(R.id.cell_text_view)).getText()
						.equals("")) {
					typedlength++;
					continue;
				}
				do {
					((TextView) ((View) activity.cellViews.get(typedlength))
							.findViewById(R.id.cell_text_view))
							.setText(((new StringBuilder())
									.append("")
									.append(editable.charAt(editable
											.toString().length() - 1)))
									.toString().toUpperCase());
					break label0;
				} while (true);
			} while (true);
		} else {
			activity.typedLength--;
			int typedlength = activity.cellViews.size() - 1;
			label1: do {
				// If every cell is empty, nothing is cleared, but typedLength has still dropped by
				// one.
				if (typedlength < 0) {
					break;
				}
				if (((TextView) ((View) activity.cellViews.get(typedlength))
						.findViewById(R.id.cell_text_view)).getText()
						.equals("")) {
					typedlength--;
					continue;
				}
				do {
					((TextView) ((View) activity.cellViews.get(typedlength))
							.findViewById(R.id.cell_text_view)).setText("");
					break label1;
				} while (true);
			} while (true);
		}
		// A deletion may have just cleared cell 0, so the hinted letter is put back.
		if (activity.hintShown) {
			((TextView) ((View) activity.cellViews.get(0))
					.findViewById(R.id.cell_text_view)).setText(DictionaryUtils.stripDiacritics((new StringBuilder())
					.append(activity.answerWord.charAt(0)).toString()).toUpperCase());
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

	final WordQuizActivity activity;

	AnswerTextWatcher(WordQuizActivity wordquizactivity) {
		activity = wordquizactivity;
	}
}

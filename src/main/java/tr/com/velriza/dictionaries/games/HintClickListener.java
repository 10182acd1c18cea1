/*
 * Reveals the first letter of the answer in the first cell, without diacritics and uppercased. It
 * then sets hintShown so that AnswerTextWatcher keeps restoring that letter, and disables the hint
 * button so that it gives one hint per screen.
 */
package tr.com.velriza.dictionaries.games;

import android.view.View;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

final class HintClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		((TextView) ((View) activity.cellViews.get(0))
				.findViewById(R.id.cell_text_view)).setText(DictionaryUtils.stripDiacritics((new StringBuilder())
				.append(activity.answerWord.charAt(0)).toString()).toUpperCase());

		activity.hintShown = true;
		hintView.setEnabled(false);
	}

	final WordQuizActivity activity;
	final TextView hintView;

	HintClickListener(WordQuizActivity wordquizactivity,
			TextView textview) {
		activity = wordquizactivity;
		hintView = textview;
	}
}

/*
 * Fills cell 0 with the first remaining letter, stripped of accents and uppercased, sets the
 * activity's hinted flag and disables the hint button.
 */
package tr.com.velriza.dictionaries.games;

import android.view.View;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

/**
 * Reveals the first letter still to be guessed in cell 0 and disables itself, so the hint works
 * once per picture.
 */
final class HintClickListener2 implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		((TextView) ((View) activity.cellViews.get(0))
				.findViewById(R.id.cell_text_view)).setText(DictionaryUtils.stripDiacritics((new StringBuilder())
				.append(activity.remainingLetters.charAt(0)).toString()).toUpperCase());

		// AnswerTextWatcher2 reads this flag to keep cell 0 filled.
		activity.hinted = true;
		// Disabling the button is what limits the hint to one use; hinted itself stays true from
		// then on.
		hintView.setEnabled(false);
	}

	final PictureQuizActivity activity;
	final TextView hintView;

	HintClickListener2(PictureQuizActivity picturequizactivity,
			TextView textview) {
		activity = picturequizactivity;
		hintView = textview;
	}
}

package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Tapping a picture quiz cell toggles the soft keyboard and moves focus to the input field, like
 * a tap on the background.
 */
final class CellClickListener2 implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		test.requestFocus();
	}

	final PictureQuizActivity activity;
	final EditText test;

	CellClickListener2(PictureQuizActivity picturequizactivity,
			EditText edittext) {
		activity = picturequizactivity;
		test = edittext;
	}
}

package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Tapping the picture quiz background toggles the soft keyboard and refocuses the input field
 * that receives typing.
 */
final class StartGameClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View rootview) {
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		test.requestFocus();
	}

	final PictureQuizActivity activity;
	final EditText test;

	StartGameClickListener(PictureQuizActivity picturequizactivity,
			EditText edittext) {
		activity = picturequizactivity;
		test = edittext;
	}
}

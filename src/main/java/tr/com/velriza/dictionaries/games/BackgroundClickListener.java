package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tapping the hangman background or a letter cell toggles the soft keyboard and refocuses the
 * hidden input field that receives the guesses.
 */
final class BackgroundClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		activity.inputEdit.requestFocus();
	}

	final HangManActivity activity;

	BackgroundClickListener(HangManActivity hangmanactivity) {
		activity = hangmanactivity;
	}
}

/*
 * Hides the soft keyboard when the exit button in the game's action bar is tapped.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tr.com.velriza.dictionaries.R;

final class HideKeyboardClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// findViewById returns the view itself when its own id matches, so for the exit button
		// this is the tapped view; its window token tells the input manager which window to hide
		// the keyboard from.
		inputmethodmanager.hideSoftInputFromWindow(view.findViewById(R.id.exit_from_game)
				.getWindowToken(), 0);
	}

	final WordQuizActivity activity;

	HideKeyboardClickListener(WordQuizActivity wordquizactivity) {
		activity = wordquizactivity;
	}
}

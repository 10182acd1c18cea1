/*
 * Shared by both games because it needs only an Activity. It hides the keyboard and shows
 * ExitDialog, which decides whether to leave.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Exit button of the picture quiz and the hangman: hides the keyboard and asks whether to leave
 * the game.
 */
final class ExitGameClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The tapped button's window token is used, since the keyboard belongs to the same window.
		inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		new ExitDialog(activity).show();
	}

	final Activity activity;

	ExitGameClickListener(Activity picturequizactivity) {
		activity = picturequizactivity;
	}
}

package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/**
 * Exit button of the hangman screen: hides the keyboard and asks whether to leave the game.
 */
final class ExitClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmethodmanager.hideSoftInputFromWindow(exitView.getWindowToken(), 0);
		new ExitDialog(activity).show();
	}

	final HangManActivity activity;
	final ImageView exitView;

	ExitClickListener(HangManActivity hangmanactivity, ImageView imageview) {
		activity = hangmanactivity;
		exitView = imageview;
	}
}

/*
 * Maps the intro screen's gameName to a game activity by exact, case-sensitive string match and
 * starts it with no extras.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Intent;
import android.view.View;

/**
 * Starts the game the intro screen shows ("gamename" WORDQUIZ, PICTUREQUIZ or HANGMAN) at its
 * first question and closes the intro. Any other name only closes it.
 */
final class PreviewStartClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		Class gameClass = null;
		if ("WORDQUIZ".equals(activity.gameName)) {
			gameClass = WordQuizActivity.class;
		} else if ("PICTUREQUIZ".equals(activity.gameName)) {
			gameClass = PictureQuizActivity.class;
		} else if ("HANGMAN".equals(activity.gameName)) {
			gameClass = HangManActivity.class;
		}
		if (gameClass != null) {
			// The new game gets no question number and no answer lists.
			activity.startActivity(new Intent(activity, gameClass));
		}
		// The intro finishes on both paths, so it never stays behind a started game.
		activity.finish();
	}

	final PreviewActivity activity;

	PreviewStartClickListener(PreviewActivity previewactivity) {
		activity = previewactivity;
	}
}

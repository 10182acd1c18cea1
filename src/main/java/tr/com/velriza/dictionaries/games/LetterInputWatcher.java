/*
 * Text watcher on the hangman's hidden input field; all game state lives on the activity. On each
 * change it first decides whether a new letter arrived and rejects blanks and repeats through
 * pendingItems. It then either reveals the matching cells or counts a mistake. showResult runs at
 * most once, since the finished flag blocks later input.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

/**
 * The hangman guessing: each letter typed into the hidden input field is looked for among the
 * letters still to guess (accents and case ignored). A hit shows the letter in every matching
 * cell; a miss is added to the used letters, counts as a mistake and shows the next gallows
 * frame. The game is won when every cell is filled and lost when the last frame is shown; the
 * result dialog follows either way. A letter tried before costs nothing.
 */
final class LetterInputWatcher implements TextWatcher {
	@Override
	public final void afterTextChanged(Editable editable) {
		// Only a longer text is a new guess; deletions are ignored.
		boolean typed = editable.length() > lastLength;
		// Updated before the early return, so a deletion followed by typing still counts the new
		// character.
		lastLength = editable.length();
		if (!typed || activity.finished) {
			return;
		}
		// Only the last character is taken, e.g. pasting "AB" guesses "B".
		String letter = DictionaryUtils.stripDiacritics(
				editable.subSequence(editable.length() - 1, editable.length()).toString())
				.toUpperCase();
		// pendingItems holds every normalised letter tried, hit or miss, so a repeat is ignored.
		if (letter.trim().length() == 0 || activity.pendingItems.contains(letter)) {
			return;
		}
		activity.pendingItems.add(letter);

		boolean hit = false;
		for (int i = 0; i < activity.questionCells.size(); i++) {
			String hidden = Character.toString(activity.hiddenLetters.charAt(i));
			if (DictionaryUtils.stripDiacritics(hidden).toUpperCase().equals(letter)) {
				((TextView) ((View) activity.questionCells.get(i))
						.findViewById(R.id.cell_text_view)).setText(hidden);
				hit = true;
			}
		}

		if (hit) {
			if (HangManActivity.isWordComplete(activity)) {
				showResult(true);
			}
		} else {
			// Used letters are separated by spaces, with no leading space before the first one.
			usedChars.setText(usedChars.getText().length() == 0 ? letter
					: usedChars.getText() + " " + letter);
			activity.mistakes++;
			((ImageView) activity.findViewById(R.id.hangview)).setImageResource(
					((Integer) activity.frameIds.get(activity.mistakes - 1)).intValue());
			// E.g. with 7 frames, the seventh miss shows the last frame and ends the game.
			if (activity.mistakes >= activity.frameIds.size()) {
				showResult(false);
			}
		}
	}

	private void showResult(boolean won) {
		// The game is marked finished first, so any input arriving later is ignored.
		HangManActivity.markFinished(activity);
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
		// No index list is passed here, unlike in the picture quiz.
		Dialog resultDialog = new ResultDialog(activity, activity.word, won, 0,
				activity.questionCount, activity.answers, activity.correctOrNot, null);
		resultDialog.setCancelable(false);
		resultDialog.show();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	final HangManActivity activity;
	final TextView usedChars;
	/**
	 * Length of the input text after the previous change.
	 */
	private int lastLength = 0;

	LetterInputWatcher(HangManActivity hangmanactivity, TextView textview) {
		activity = hangmanactivity;
		usedChars = textview;
	}
}

/*
 * Runs when the picture quiz answer is checked. It hides the keyboard, joins the cell texts in
 * order, compares them with the expected letters and records the outcome in activity.solved. On a
 * wrong answer it rewrites the history file without the current question index. It then builds the
 * result dialog, replaces the game layout with a blurred screenshot and shows the dialog, which
 * cannot be cancelled.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivo.core.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;

/**
 * Builds the typed letters from the picture quiz cells and compares them with the letters to
 * guess. A wrong answer takes the word out of the saved history so it can be asked again. The
 * result dialog is then shown over a blurred screenshot.
 */
final class CheckClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmethodmanager.hideSoftInputFromWindow(checkView.getWindowToken(), 0);

		String typed = "";
		// Cells are joined left to right, and an empty cell adds nothing; e.g. cells A, empty, B
		// give "AB".
		for (int i = 0; i < activity.cellViews.size(); i++) {
			typed += ((TextView) ((View) activity.cellViews.get(i))
					.findViewById(R.id.cell_text_view)).getText();
		}

		// The cells only hold the letters still to guess, uppercased as they were typed.
		boolean correct = typed.equals(DictionaryUtils
				.stripDiacritics(activity.remainingLetters.toString()).toUpperCase());
		if (!correct) {
			// The history list is the first element of the pair loaded for this dictionary.
			JSONArray array = (JSONArray) DictionaryUtils
					.loadSettingsLists(activity.dictionaryName).first;
			// The loop walks backwards so that removing an entry does not shift the indexes still
			// to visit; every entry with this question index is removed.
			for (int i = array.length() - 1; i >= 0; i--) {
				try {
					if (array.getJSONObject(i).getInt("index") == activity.questionIndex) {
						array = SettingsGamesActivityGroups.removeItemAt(array, i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The file is written back whether or not anything was removed.
			AppUtils.writeTextToFile(array.toString(), activity.historyPath);
		}
		activity.solved = correct;
		// The dialog is built before the screen is cleared, with 0 as its dictionary argument; it
		// carries the answers so far on to the next question.
		Dialog resultDialog = new ResultDialog(activity, activity.word, correct, 0,
				activity.questionNumber, activity.answers, activity.correctOrNotAnswers,
				activity.questionIndexes);

		Bitmap bitmap = DictionaryUtils.captureScreen(activity);
		// Scaled to a third before blurring, which lowers the blur cost.
		Bitmap blurryBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
		blurryBitmap = DictionaryUtils.blurBitmap(blurryBitmap);
		Drawable d = new BitmapDrawable(activity.getResources(), blurryBitmap);

		activity.getSupportActionBar().hide();
		((RelativeLayout) activity.findViewById(R.id.total)).removeAllViews();
		activity.findViewById(R.id.total).setBackgroundDrawable(d);

		// With cancel turned off, the dialog's own button is the only way on.
		resultDialog.setCancelable(false);
		resultDialog.show();
	}

	final PictureQuizActivity activity;
	final TextView checkView;

	CheckClickListener(PictureQuizActivity picturequizactivity,
			TextView textview) {
		activity = picturequizactivity;
		checkView = textview;
	}
}

/*
 * Checks the player's answer when the check view is tapped and shows a ResultDialog over a blurred
 * snapshot of the screen. The answer is the text of the remaining cells joined in order, compared
 * with the answer word stripped of diacritics and uppercased. A wrong answer also removes the
 * word's index from the history file, so it can be picked again later.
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
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;
import tr.com.velriza.dictionaries.R;

final class CheckAnswerClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		Dialog exitdialog = null;
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the screenshot so that it does not appear in the blurred
		// background.
		inputmethodmanager.hideSoftInputFromWindow(checkView.getWindowToken(),
				0);

		String randomString = "";
		// Empty cells add nothing, so a partly filled answer comes out shorter than the word and
		// cannot match.
		for (int i = 0; i < activity.cellViews.size(); i++) {
			randomString += ((TextView) ((View) activity.cellViews.get(i))
					.findViewById(R.id.cell_text_view)).getText();
		}

		// The cells hold uppercase letters, and the hint writes the first letter without
		// diacritics, so the answer word is brought into the same form.
		if (randomString.equals(DictionaryUtils
				.stripDiacritics(activity.answerWord).toUpperCase())) {
			exitdialog = new ResultDialog(
					activity, activity.answerWord, true, 0,
					activity.currentQuestion, activity.answerList,
					activity.correctnessList, activity.indexes);
		} else {
			Boolean isDialog = false;
			JSONArray array = (JSONArray) DictionaryUtils
					.loadSettingsLists(activity.dictionaryPath).first;
			// Iterates backwards so that removing entry i does not shift the entries still to be
			// checked; every entry whose index equals the current question's word index is
			// removed.
			for (int i = array.length() - 1; i >= 0; i--) {
				try {
					if (array.getJSONObject(i).getInt("index") == ((Integer) activity.indexes
							.get(activity.currentQuestion - 1)).intValue()) {
						array = SettingsGamesActivityGroups.removeItemAt(array, i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AppUtils.writeTextToFile(array.toString(), activity.historyFilePath);

			Dialog exitdialog2 = new ResultDialog(
					activity,
					activity.answerWord, false, 0, activity.currentQuestion,
					activity.answerList, activity.correctnessList,
					activity.indexes);

			exitdialog = exitdialog2;

		}

		Bitmap bitmap = DictionaryUtils.captureScreen(activity);

		// Each side is cut to a third before blurring, e.g. 1080x1920 becomes 360x640.
		Bitmap blurryBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);

		blurryBitmap = DictionaryUtils
				.blurBitmap(blurryBitmap);

		Drawable d = new BitmapDrawable(activity.getResources(),
				blurryBitmap);

		activity.getSupportActionBar().hide();

		((RelativeLayout) activity.findViewById(R.id.total)).removeAllViews();

		activity.findViewById(R.id.total).setBackgroundDrawable(d);

		// With cancel disabled, the back key does not close the dialog; only its own controls do.
		exitdialog.setCancelable(false);

		exitdialog.show();
	}

	final WordQuizActivity activity;
	final TextView checkView;

	CheckAnswerClickListener(WordQuizActivity wordquizactivity,
			TextView textview) {
		activity = wordquizactivity;
		checkView = textview;
	}
}

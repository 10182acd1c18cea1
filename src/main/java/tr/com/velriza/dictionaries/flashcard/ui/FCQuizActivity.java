/*
 * Runs a flashcard quiz full-screen on phones, around a quiz fragment declared in its layout.
 * Leaving by back or up while the quiz is in progress first shows a yes/no dialog, and
 * onButtonClick finishes the activity only on a positive answer to that dialog. The access guard
 * from FCMainActivity is checked on resume and before menu actions.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.registration.ButtonCallback;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogButton;

public class FCQuizActivity extends ActionBarActivity implements ButtonCallback {

	// ------------------------------------------------------ FIELDS

	private FCQuizFragment quizFragment;

	// ------------------------------------------------------ PUBLIC

	public static void startQuiz(Activity activity) {
		// Request code 1 is what FCMainActivity.onActivityResult checks to refresh its empty
		// state; the analytics event is tracked with no extra data.
		activity.startActivityForResult(new Intent(activity, FCQuizActivity.class), 1);
		LaunchApplication.getInstance().getAnalytics().trackEvent("START_FLASH_CARDS_QUIZ", null);
	}

	// ------------------------------------------------------ PRIVATE

	private void showQuitTestDialog(String tag) {
		final String messageText = getString(R.string.flashcard_main_quit_test_dialog);
		CommonDialog.createYesNo(this, messageText).showWithTag(tag);
	}

	// ------------------------------------------------------ OVERRIDES

	@Override
	public final void onButtonClick(CommonDialog commonDialog, DialogButton button) {
		// Only a positive answer to the back-pressed dialog finishes; every dialog is dismissed
		// whatever its tag or button.
		if ("flashcards_dialog_stop_quiz_back_pressed".equals(commonDialog.getDialogTag())) {
			if (button.equals(DialogButton.POSITIVE)) {
				finish();
			}
		}
		commonDialog.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.mflashcard_exercise_activity, null));
		// Always the centered one-pane spacing, unlike the main screen, which switches on
		// isTablet().
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		if (!BrandConfig.getInstance().hasCustomIcon(this)) {
			// The product icon is set only when the brand has no custom one.
			getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().resolveIconId(getResources(), getPackageName()));
		}
		getSupportActionBar().setTitle(R.string.flashcard_main_start);

		// Declared in the layout; the later status checks read it without null checks.
		quizFragment = (FCQuizFragment) getSupportFragmentManager().findFragmentById(R.id.quiz_fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back during a running quiz asks first and consumes the key; otherwise normal back
			// handling applies.
			if (quizFragment.getStatus().equals(QuizStatus.IN_PROGRESS)) {
				showQuitTestDialog("flashcards_dialog_stop_quiz_back_pressed");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the guard returns false, the item counts as handled and nothing else runs.
		if (!FCMainActivity.handleQuizGuard(this)) {
			return true;
		}
		if (android.R.id.home == item.getItemId()) {
			// Up finishes at once unless a quiz is running, which needs confirmation first.
			if (quizFragment.getStatus().equals(QuizStatus.IN_PROGRESS)) {
				showQuitTestDialog("flashcards_dialog_stop_quiz_back_pressed");
			}
			else {
				finish();
			}
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!FCMainActivity.handleQuizGuard(this)) {
			return;
		}
	}
}

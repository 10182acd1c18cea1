/*
 * Opens the stored box named by the FC_CARD_ID extra and shows it in a CardGrid in EDIT_CARDS
 * mode. Removal comes back through onButtonClick from a CommonDialog tagged REMOVE_CARD_DIALOG,
 * which carries the quiz card as its tag. The manager is saved on every pause and the grid is
 * closed on destroy. FCMainActivity.handleQuizGuard is called on resume and before menu actions.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;
import tr.com.velriza.dictionaries.registration.ButtonCallback;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogButton;

/**
 * The cards of one card box as thumbnails: a tap selects a card for the quiz or unselects it, the
 * remove button deletes a card after confirmation. Changes are saved when the screen pauses; the
 * screen closes when its box has no card left.
 */
public class FCDetailSettingsActivity extends ActionBarActivity implements ButtonCallback {

	/**
	 * Key of the long box id that start() passes.
	 */
	static final String EXTRA_CARD_ID = "FC_CARD_ID";

	private FlashcardManager manager;
	private CardGrid grid;

	/** Opens the box with the given id; the caller gets request code 42 back. */
	public static void start(Activity activity, long cardId) {
		Intent intent = new Intent(activity, FCDetailSettingsActivity.class).putExtra(EXTRA_CARD_ID, cardId);
		activity.startActivityForResult(intent, 42);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		// A missing extra gives -1; with no box for the id the screen closes and grid stays null.
		FlashCard box = manager.getCardById(getIntent().getLongExtra(EXTRA_CARD_ID, -1));
		if (box == null) {
			finish();
			return;
		}

		View root = getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null);
		setContentView(root);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(box.getName());
		getSupportActionBar().setSubtitle(box.getSecondName());

		grid = new CardGrid(this, root, box, UpdateType.EDIT_CARDS, null);
		// Set once up front, so the caller sees RESULT_OK on every exit, changed or not.
		setResult(RESULT_OK);
	}

	@Override
	public final void onButtonClick(CommonDialog commonDialog, DialogButton button) {
		if ("REMOVE_CARD_DIALOG".equals(commonDialog.getDialogTag()) && DialogButton.POSITIVE == button) {
			// The dialog's tag must be the quiz FlashCard to remove.
			grid.remove((tr.com.velriza.dictionaries.flashcard.quiz.FlashCard) commonDialog.getTag());
			if (grid.isEmpty()) {
				finish();
			}
		}
		// Dismissed for any button and any dialog.
		commonDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the guard returns false, the menu item counts as handled and nothing else runs.
		if (!FCMainActivity.handleQuizGuard(this)) {
			return true;
		}
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Its return value is not used here.
		FCMainActivity.handleQuizGuard(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null grid means onCreate finished early, so there is nothing to save.
		if (grid != null) {
			manager.save();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (grid != null) {
			grid.close();
		}
	}
}

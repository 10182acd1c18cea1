/*
 * Takes the pending box from the manager and shows it in a CardGrid in ADD_CARDS mode. The Add
 * button stays enabled only while some card is selected. Add commits the box, returns RESULT_OK
 * and finishes; Up just finishes. onDestroy closes the grid and clears the pending box only when
 * the activity is really finishing and that box is still pending, so a rotation keeps it for the
 * new instance.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * Adds the cards of an article (the manager's pending box, made by the article screen) on a phone:
 * the cards show as thumbnails, a tap selects or unselects a card for the quiz, and Add stores the
 * box. Leaving the screen otherwise drops the pending box.
 */
public class FCAddingCardsActivity extends ActionBarActivity implements View.OnClickListener {

	private FlashcardManager manager;
	private CardGrid grid;
	private View addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		FlashCard box = manager.selectedCard;
		if (box == null) {
			// With no pending box there is nothing to show; grid stays null, so onDestroy skips
			// its cleanup.
			finish();
			return;
		}

		View root = getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null);
		setContentView(root);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(box.getName());
		getSupportActionBar().setSubtitle(box.getSecondName());

		addButton = root.findViewById(R.id.btn_add_cards);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);

		grid = new CardGrid(this, root, box, UpdateType.ADD_CARDS, new Runnable() {
			@Override
			public void run() {
				// Re-checked after every tap broadcast, since a tap can select or unselect the
				// last selected card.
				addButton.setEnabled(grid.hasSelected());
			}
		});
		addButton.setEnabled(grid.hasSelected());
	}

	@Override
	public void onClick(View view) {
		// commit also clears selectedCard, so the check in onDestroy no longer matches.
		grid.commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (grid != null) {
			grid.close();
			if (isFinishing() && manager.selectedCard == grid.box) {
				manager.selectedCard = null;
			}
		}
	}
}

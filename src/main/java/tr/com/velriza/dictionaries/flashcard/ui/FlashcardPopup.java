/*
 * Shows the current flashcard manager's pending box as a selectable grid in a dropdown popup, then
 * commits the picked cards or lets the box go. show() builds the popup, the CardGrid and the Add
 * button. The grid's change callback keeps Add enabled only while something is selected. onClick
 * commits the grid before dismissing, so onDismiss runs after the commit on either path. onDismiss
 * closes the grid and clears the manager's pending box only if it is still the box this popup
 * showed.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationFragment;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * Tablet form of adding the cards of an article: the manager's pending box shows as thumbnails in
 * a popup under the toolbar button; a tap selects or unselects a card, Add stores the box. Closing
 * the popup otherwise drops the pending box.
 */
public final class FlashcardPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * getActivity() gives the hosting activity on each call; it is null once the fragment is
	 * detached.
	 */
	private final TranslationFragment fragment;
	/**
	 * popup, grid and addButton are set by show(); onClick and onDismiss rely on show() having run
	 * first.
	 */
	private PopupWindow popup;
	private CardGrid grid;
	private View addButton;

	public FlashcardPopup(TranslationFragment fragment) {
		this.fragment = fragment;
	}

	public final void show(View anchor) {
		Activity activity = fragment.getActivity();
		FlashcardManager manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		FlashCard box = manager.selectedCard;
		// Without an activity or a pending box nothing is shown, and the fields keep their earlier
		// values.
		if (activity == null || box == null) {
			return;
		}

		View content = LayoutInflater.from(activity).inflate(R.layout.mflashcard_quickaction_adding_card, null);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The size is 480 by 360 density-independent pixels, e.g. 960 by 720 pixels at density
		// 2.0. The true flag makes the popup focusable.
		popup = new PopupWindow(content, (int) (480 * metrics.density), (int) (360 * metrics.density), true);
		// A background lets a touch outside the popup close it.
		popup.setBackgroundDrawable(new ColorDrawable(0xfff3f3f3));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(this);

		addButton = content.findViewById(R.id.btn_add_cards);
		addButton.setOnClickListener(this);
		// The callback runs when the selection changes, so Add follows it. Add is also set once
		// right after creation for the starting selection.
		grid = new CardGrid(activity, content, box, UpdateType.ADD_CARDS, new Runnable() {
			@Override
			public void run() {
				addButton.setEnabled(grid.hasSelected());
			}
		});
		addButton.setEnabled(grid.hasSelected());

		popup.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View view) {
		// Commit comes first, because dismiss triggers onDismiss, which closes the grid and may
		// drop the manager's pending box.
		grid.commit();
		popup.dismiss();
		Activity activity = fragment.getActivity();
		// The options menu is rebuilt after the change; only an AppCompatActivity offers
		// supportInvalidateOptionsMenu.
		if (activity instanceof AppCompatActivity) {
			((AppCompatActivity) activity).supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onDismiss() {
		FlashcardManager manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		grid.close();
		// This is a reference comparison, so a box set on the manager after show() is kept.
		if (manager.selectedCard == grid.box) {
			manager.selectedCard = null;
		}
	}
}

/*
 * Hosts the flashcard home screen: a menu fragment on the left and, on tablets, a right panel that
 * swaps between a settings fragment and a quiz fragment, while phones open separate activities
 * instead. Menu events from FCMainFragment arrive in onMenuEvent, which either acts at once or
 * shows a CommonDialog whose tag onButtonClick later routes once the user confirms. Fragments in
 * the right panel are tagged with their class's canonical name, and those tags are how the code
 * tests what is currently shown. settingsFragment and quizFragment are only set up in onCreate on
 * tablets that have at least one card.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ActionBarActivity;
import com.torvibex.ChildDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.flashcard.FlashcardAccess;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;
import tr.com.velriza.dictionaries.registration.ButtonCallback;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogButton;

public class FCMainActivity extends ChildDrawerActivity
		implements ButtonCallback, DrawerHost, SettingsCallback, CardSelectListener, ContentType {

	// ------------------------------------------------------ FIELDS

	FCSettingsFragment settingsFragment;

	/**
	 * Looked up by id in onCreate from whichever layout was inflated, and used without null checks
	 * afterwards.
	 */
	private FCMainFragment mainFragment;
	/**
	 * Kept so the current quiz's status can be read; it is replaced with a fresh instance whenever
	 * a quiz is restarted.
	 */
	private FCQuizFragment quizFragment;

	// ------------------------------------------------------ PRIVATE

	@TargetApi(11)
	final void refreshSettingsFragment() {
		// settingsFragment stays null on phones and on tablets with no cards, so the refresh is
		// skipped there.
		if (settingsFragment != null) {
			settingsFragment.refreshItems();
		}
	}

	/**
	 * The class's canonical name is the tag, so a fragment of the same class already in the panel
	 * is left untouched, while a fragment of another class in R.id.right_panel is swapped out by
	 * replace.
	 */
	private void addFragmentIfAbsent(Fragment fragment) {
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(fragment.getClass().getCanonicalName()) == null) {
			fm.beginTransaction().replace(R.id.right_panel, fragment, fragment.getClass().getCanonicalName()).commit();
		}
	}

	/**
	 * The tag picks which action onButtonClick runs if the user answers yes.
	 */
	private void showQuitTestDialog(String tag) {
		final String messageText = getString(R.string.flashcard_main_quit_test_dialog);
		CommonDialog.createYesNo(this, messageText).showWithTag(tag);
	}

	/**
	 * Shared with FCQuizActivity. Returns true, letting the caller go on, unless
	 * FlashcardAccess.isAvailable() reports true; then it restores the last navigator state for
	 * the given activity and returns false.
	 */
	static boolean handleQuizGuard(ActionBarActivity activity) {
		boolean quizStartAllowed = true;
		// Navigates away and reports false when flashcards can't be used right now
		if (FlashcardAccess.isAvailable()) {
			quizStartAllowed = false;
			Navigator.restoreLastState(activity);
		}
		return quizStartAllowed;
	}

	/**
	 * A quiz counts as shown only if the instance exists and a fragment with its class tag is in
	 * the manager, so a quiz that was created but never added reads as not shown.
	 */
	private boolean isQuizFragmentShown() {
		return this.quizFragment != null && getSupportFragmentManager().findFragmentByTag(this.quizFragment.getClass().getCanonicalName()) != null;
	}

	/**
	 * On phones only the menu switches to its empty state; on tablets each side fragment is also
	 * removed if its tag is found.
	 */
	private void removeFragments() {
		mainFragment.showEmptyState();
		if (!ScreenLayoutUtils.isTablet())
			return;

		if (getSupportFragmentManager().findFragmentByTag(FCSettingsFragment.class.getCanonicalName()) != null) {
			getSupportFragmentManager().beginTransaction().remove(settingsFragment).commit();
		}
		if (getSupportFragmentManager().findFragmentByTag(FCQuizFragment.class.getCanonicalName()) != null) {
			getSupportFragmentManager().beginTransaction().remove(quizFragment).commit();
		}
	}

	/**
	 * Creates one instance lazily, so repeated adds reuse it.
	 */
	private FCQuizFragment getOrCreateQuizFragment() {
		if (quizFragment == null) {
			quizFragment = new FCQuizFragment();
		}
		return quizFragment;
	}

	// ------------------------------------------------------ OVERRIDES & CALLBACKS

	@Override
	public final void onChildDrawerSetup(View view) {
		super.onChildDrawerSetup(view);

		// In child mode the action bar icon falls back to the product's root icon unless the brand
		// supplies its own; otherwise a drawer state listener is attached only when the settings
		// pane exists.
		if (isChildMode()) {
			if (!BrandConfig.getInstance().hasCustomIcon(this)) {
				getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().getRootIconId());
			}
		} else if (this.settingsFragment != null) {
			getDrawerHelper().setStateListener(new ActivityCallback(this));
		}
	}

	@Override
	public final void onButtonClick(CommonDialog commonDialog, DialogButton button) {
		// Only a positive answer acts, and the dialog tag tells which confirmation was answered.
		if (DialogButton.POSITIVE == button) {
			switch (commonDialog.getDialogTag()) {
			case "flashcards_dialog_delete_all":
				// Clears the stored cards, then switches the UI to the empty state.
				LaunchApplication.getInstance().getEngineController().getFlashcard(false).clear();
				removeFragments();
				break;
			case "flashcards_dialog_stop_quiz_show_settings":
				addFragmentIfAbsent(this.settingsFragment);
				break;
			case "flashcards_dialog_stop_quiz_back_pressed":
				finish();
				break;
			case "flashcards_dialog_stop_quiz_for_restart":
				// A new instance rather than the old one, and the field is updated so later status
				// checks read the restarted quiz.
				final FCQuizFragment newQuizFragment = new FCQuizFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.right_panel, newQuizFragment, newQuizFragment.getClass().getCanonicalName()).commit();
				this.quizFragment = newQuizFragment;
				break;
			}
		}
	}

	@Override
	public final void onCardSelected(FlashCard card) {
		FCDetailSettingsActivity.start(this, card.getId());
	}

	@Override
	public final void onViewModeChanged(ViewMode mode) {
		// NORMAL mode passes true, so the adapter shows disabled cards; any other mode passes
		// false.
		mainFragment.setShowDisabledCards(mode.equals(ViewMode.NORMAL));
	}

	@Override
	public final void onMenuEvent(MenuEvent event) {
		// Every menu action is skipped when the guard returns false.
		if (!handleQuizGuard(this)) {
			return;
		}
		switch (event.type) {
		case BUTTON_START_TEST:
			// With no due cards the quiz cannot start; an OK dialog explains and nothing else
			// happens.
			if (!LaunchApplication.getInstance().getEngineController().getFlashcard(false).hasDueCards()) {
				CommonDialog.createOk(this, getString(R.string.flashcard_main_all_quiz_cards_disabled))
						.showWithTag("flashcards_dialog_cant_start_quiz");
				break;
			}
			if (ScreenLayoutUtils.isTablet()) {
				// Tablet flow: a running quiz needs confirmation before a restart, an idle or
				// finished one is replaced at once, and if no quiz is shown the kept or a new
				// instance is added.
				if (isQuizFragmentShown()) {
					if (QuizStatus.IN_PROGRESS == quizFragment.getStatus()) {
						showQuitTestDialog("flashcards_dialog_stop_quiz_for_restart");
					}
					else {
						final FCQuizFragment newQuizFragment = new FCQuizFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.right_panel, newQuizFragment, newQuizFragment.getClass().getCanonicalName()).commit();
						quizFragment = newQuizFragment;
					}
				}
				else {
					addFragmentIfAbsent(getOrCreateQuizFragment());
				}
			}
			else {
				// Phones run the quiz in FCQuizActivity, started with request code 1, which
				// onActivityResult handles.
				FCQuizActivity.startQuiz(this);
			}
			break;
		case BUTTON_DELETE_ALL:
			final String messageText = getString(R.string.flashcard_main_delete_all_dialog);
			CommonDialog.createYesNo(this, messageText).showWithTag("flashcards_dialog_delete_all");
			break;
		case BUTTON_OPEN_SETTINGS:
			if (ScreenLayoutUtils.isTablet()) {
				// Settings replace a running quiz only after the user confirms.
				if (isQuizFragmentShown() && quizFragment.getStatus() == QuizStatus.IN_PROGRESS) {
					showQuitTestDialog("flashcards_dialog_stop_quiz_show_settings");
				}
				else {
					addFragmentIfAbsent(this.settingsFragment);
				}
			}
			else {
				FCSettingsActivity.start(this);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches FCQuizActivity.startQuiz; after it or 4242 returns, an empty card
		// set switches the screen to its empty state.
		if (requestCode == 42) {
			this.settingsFragment.refreshItems();
		}
		else if ((requestCode == 4242 || requestCode == 1)
				&& LaunchApplication.getInstance().getEngineController().getFlashcard(false).getCards().isEmpty()) {
			removeFragments();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Spacer weights follow the one-pane or two-pane layout chosen by isTablet().
		ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet() ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder().append(hashCode()).append("|\tFCMainActivity.onCreate ; savedInstanceState : ")
				.append(String.valueOf(savedInstanceState != null));
		// The flashcard layout is inflated into the drawer layout's content_frame and attached, so
		// the drawer wraps the whole screen.
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		getLayoutInflater().inflate(
				ScreenLayoutUtils.isTablet() ? R.layout.mflashcard_main_activity_twopanes : R.layout.mflashcard_main_activity,
				(ViewGroup) contentView.findViewById(R.id.content_frame),
				true
		);
		setContentView(contentView);
		ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet() ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);

		mainFragment = (FCMainFragment) getSupportFragmentManager().findFragmentById(R.id.flashcard_menu_fragment);

		if (ScreenLayoutUtils.isTablet()) {
			// With no cards the side panes are never set up, so settingsFragment and quizFragment
			// stay null.
			if (LaunchApplication.getInstance().getEngineController().getFlashcard(false).getCards().isEmpty()) {
			}
			else {
				// After a restart the fragment manager has restored fragments under their class
				// tags, so these are reused rather than duplicated; a new settings fragment is
				// made only if none was found.
				if (settingsFragment == null) {
					if (savedInstanceState != null) {
						settingsFragment = (FCSettingsFragment) getSupportFragmentManager().findFragmentByTag(FCSettingsFragment.class.getCanonicalName());
					}
					if (settingsFragment == null) {
						settingsFragment = FCSettingsFragment.newInstance();
					}
				}
				if (quizFragment == null) {
					if (savedInstanceState != null) {
						// This can be null when no quiz was shown before the restart;
						// getOrCreateQuizFragment then creates one when a quiz is first started.
						quizFragment = (FCQuizFragment) getSupportFragmentManager().findFragmentByTag(FCQuizFragment.class.getCanonicalName());
					}
					else {
						quizFragment = getOrCreateQuizFragment();
					}
				}
				// Settings go into the right panel only on a fresh start; after a restart the
				// manager restores whatever was shown.
				if (savedInstanceState == null) {
					addFragmentIfAbsent(settingsFragment);
				}
			}
		}
		// Called last, because it reads settingsFragment to decide whether to attach the drawer
		// listener.
		onChildDrawerSetup(contentView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a tablet with a running quiz asks first; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isQuizFragmentShown()) {
			if (QuizStatus.IN_PROGRESS == this.quizFragment.getStatus()) {
				showQuitTestDialog("flashcards_dialog_stop_quiz_back_pressed");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button in child mode gets the same confirmation as back.
		if (android.R.id.home == item.getItemId() && isChildMode() && isQuizFragmentShown()) {
			if (QuizStatus.IN_PROGRESS == quizFragment.getStatus()) {
				showQuitTestDialog("flashcards_dialog_stop_quiz_back_pressed");
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!handleQuizGuard(this)) {
			return;
		}
	}

	@Override
	public final AnalyticsEvent currentType() {
		// Identifies this screen as the flashcard screen for analytics.
		return AnalyticsEvent.FLASHCARD;
	}

	@Override
	public final void onListEmpty() {
		// Reacts to an empty list the same way as deleting all cards.
		removeFragments();
	}
}

/*
 * Reuses PreviewActivity for hangman by writing the game name into the launch intent and setting
 * the title from AnalyticsEvent.HANGMAN.
 */
package tr.com.velriza.dictionaries.evrivo_games;

import android.os.Bundle;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.games.PreviewActivity;

/**
 * Hangman entry screen opened from the drawer: the game intro screen with the hangman name and
 * description, whose Start button opens the hangman game.
 */
public class HangmanStartActivity extends PreviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Put before super.onCreate so the extra is already in the intent while the base class
		// sets up.
		getIntent().putExtra("gamename", "HANGMAN");
		super.onCreate(savedInstanceState);
		setTitle(AnalyticsEvent.HANGMAN.titleFor());
	}
}

/*
 * Runnable that restores the screen after a game: it re-enables the action bar home button, lets
 * the system choose the orientation again and clears GameActivity's game-over flag.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.content.pm.ActivityInfo;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.pons_games.GameActivity;

final class OrientationResetTask implements Runnable {
	final AlphabetSoupFragment fragment;
	final GameActivity activity;

	OrientationResetTask(final AlphabetSoupFragment fragment,
			GameActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Any exception, such as getActivity() returning null after the fragment detaches, is
		// caught and ignored, and the steps after the failing one are then skipped.
		try {
			((ActionBarActivity) this.fragment.getActivity())
					.getSupportActionBar().setHomeButtonEnabled(true);
			this.fragment.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			GameActivity.setGameOver(false);
		} catch (Exception e) {
		}
	}
}

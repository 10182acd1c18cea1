/*
 * Finishing the intro activity is all this does; no game is started.
 */
package tr.com.velriza.dictionaries.games;

import android.view.View;

/**
 * Closes the game intro screen.
 */
final class PreviewExitClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final PreviewActivity activity;

	PreviewExitClickListener(PreviewActivity previewactivity) {
		activity = previewactivity;
	}
}

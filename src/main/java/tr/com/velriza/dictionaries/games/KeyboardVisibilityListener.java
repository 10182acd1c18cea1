/*
 * After each layout pass, reads the window's visible display frame and sets activity.keyboardShown
 * once the visible height falls below 75% of the screen height. The flag is only ever set here,
 * never cleared. Example: on a 1920 px screen the limit is 1440, so a visible height of 1100 sets
 * it.
 */
package tr.com.velriza.dictionaries.games;

import android.graphics.Rect;
import android.view.Window;

final class KeyboardVisibilityListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	@Override
	public final void onGlobalLayout() {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int heightDiff = rect.height();

		int screenHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.75);
		if (!activity.keyboardShown && heightDiff < screenHeight) {
			activity.keyboardShown = true;
		}
	}

	final WordQuizActivity activity;
	final Window window;

	KeyboardVisibilityListener(WordQuizActivity wordquizactivity,
			Window window1) {
		activity = wordquizactivity;
		window = window1;
	}
}

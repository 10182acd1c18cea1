/*
 * Global layout listener with one constructor per game. The constructor used decides which screen
 * gets resized, and the other reference stays null. lastHeight starts at -1, so the first layout
 * pass always resizes.
 */
package tr.com.velriza.dictionaries.games;

import android.graphics.Rect;
import android.view.Window;

/**
 * On each layout pass, measures the height left visible above the keyboard and resizes the game
 * views of the hangman or the picture quiz to it. Only a changed height resizes, since resizing
 * itself starts another layout pass.
 */
final class KeyboardLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	@Override
	public final void onGlobalLayout() {
		Rect rect = new Rect();
		// The height of the window's visible frame is the room the game views are fitted into.
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int visibleHeight = rect.height();
		if (visibleHeight == lastHeight) {
			return;
		}
		lastHeight = visibleHeight;
		// A non-null hangman selects the hangman resize; otherwise the picture quiz is used.
		if (hangman != null) {
			HangManActivity.resizeGameViews(hangman, visibleHeight);
		} else {
			pictureQuiz.resizeQuestionPicture(visibleHeight);
		}
	}

	final HangManActivity hangman;
	final PictureQuizActivity pictureQuiz;
	final Window window;
	private int lastHeight = -1;

	KeyboardLayoutListener(HangManActivity hangmanactivity, Window window1) {
		hangman = hangmanactivity;
		pictureQuiz = null;
		window = window1;
	}

	KeyboardLayoutListener(PictureQuizActivity picturequizactivity, Window window1) {
		hangman = null;
		pictureQuiz = picturequizactivity;
		window = window1;
	}
}

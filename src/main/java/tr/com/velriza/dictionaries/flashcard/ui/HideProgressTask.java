/*
 * The quiz fragment posts this task and removes it. When it does run, it shows the progress bar
 * and records in progressShown that the bar is now on screen.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;

/**
 * Posted 500 ms after a card was asked for and removed when it arrives: when it runs, the card is
 * still loading, so the progress bar is shown.
 */
final class HideProgressTask implements Runnable {

    private final FCQuizFragment fragment;

    HideProgressTask(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressShown = true;
    }
}

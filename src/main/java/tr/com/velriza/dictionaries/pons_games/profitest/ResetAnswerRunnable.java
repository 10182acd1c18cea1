/*
 * After a wrong answer, restores the field's neutral background, keeps its side padding with zero
 * top and bottom, and removes the mark image.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

import tr.com.velriza.dictionaries.R;

final class ResetAnswerRunnable implements Runnable {

    final ProfitestFragment fragment;

    ResetAnswerRunnable(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final void run() {

        int i = fragment.answerField.getPaddingRight();
        int j = fragment.answerField.getPaddingLeft();
        fragment.answerField.setBackgroundResource(R.drawable.alphabet_soup_input);
        fragment.answerField.setPadding(j, 0, i, 0);
        // Empty text runs the fragment's text watcher, which disables check until the user types
        // again.
        fragment.answerField.setText("");
        fragment.winStateImage.setBackgroundResource(0);
    }
}

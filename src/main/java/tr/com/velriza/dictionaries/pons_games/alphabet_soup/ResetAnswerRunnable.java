/*
 * Runs 1000 ms after a wrong check. It clears the selection (which empties the answer field
 * through toggleCell), removes the mark, restores the neutral input background and re-enables the
 * solution button.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import tr.com.velriza.dictionaries.R;

final class ResetAnswerRunnable implements Runnable {
    final AlphabetSoupFragment fragment;

    ResetAnswerRunnable(final AlphabetSoupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.clearSelection();
        // Resource 0 removes the background, hiding the incorrect mark.
        fragment.stateImage.setBackgroundResource(0);
        fragment.answerField.setBackgroundResource(R.drawable.alphabet_soup_input);
        fragment.findViewByResId(R.id.solution_button).setEnabled(true);
    }
}

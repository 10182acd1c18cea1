/*
 * Posted one second after a wrong answer, it re-enables the fragment's solution button, which the
 * check handler disabled.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

final class EnableSolutionRunnable implements Runnable {

    final ProfitestFragment fragment;

    EnableSolutionRunnable(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final void run() {

        fragment.solutionButton.setEnabled(true);
    }
}

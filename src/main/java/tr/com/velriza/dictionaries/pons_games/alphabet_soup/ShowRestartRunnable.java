/*
 * Reveals and enables the restart button once the solution replay has finished.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ShowRestartRunnable implements Runnable {

    final AlphabetSoupFragment fragment;

    ShowRestartRunnable(final AlphabetSoupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The button lives in the fragment's root view, so it is found through findViewByResId.
        fragment.findViewByResId(R.id.button_restart_profi).setVisibility(View.VISIBLE);
        fragment.findViewByResId(R.id.button_restart_profi).setEnabled(true);
    }
}

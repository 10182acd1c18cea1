/*
 * Posted 300 ms after the solution is shown, it hides the soft keyboard only if the answer field
 * still has focus, and any exception is swallowed.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

final class HideKeyboardRunnable implements Runnable {

    final ProfitestFragment fragment;

    HideKeyboardRunnable(ProfitestFragment paramProfiTestFragment) {

        fragment = paramProfiTestFragment;
    }

    public final void run() {

        try {

            if (fragment.answerField.isFocused()) {

                fragment.setKeyboardShown(false);
            }
        }

        catch (Exception e) {}
    }
}

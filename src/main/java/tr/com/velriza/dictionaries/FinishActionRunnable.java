/*
 * Ends the catalog fragment's action mode when one is active; with none active it does nothing.
 */
package tr.com.velriza.dictionaries;

final class FinishActionRunnable implements Runnable {

    final CatalogoFragment fragment;

    FinishActionRunnable(CatalogoFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
    }
}

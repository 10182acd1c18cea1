/*
 * Each time it runs, passes the stored ClickEvent to the result listener of the fragment's
 * activity.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.core.adapter.ClickEvent;

final class WissenwertesRunnable implements Runnable {
    final WissenwertesFragment fragment;
    final ClickEvent item;

    WissenwertesRunnable(WissenwertesFragment fragment, ClickEvent item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        fragment.activity.resultListener.onResultReady(item);
    }
}

/*
 * Appearance callback from DownloadButtonHolder that makes the stored view, the row root, visible.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final DownloadButtonHolder holder;
    final View view;

    ShowViewRunnable(final DownloadButtonHolder holder, final View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}

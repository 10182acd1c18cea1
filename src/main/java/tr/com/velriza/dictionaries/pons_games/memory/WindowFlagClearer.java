/*
 * Lifts the window's touch block when run; MemoryFragment posts it 1000 ms after blocking touches
 * for a pair's fly-away.
 */
package tr.com.velriza.dictionaries.pons_games.memory;

import android.view.WindowManager;

final class WindowFlagClearer implements Runnable {
    final MemoryFragment fragment;

    WindowFlagClearer( final MemoryFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
    }
}

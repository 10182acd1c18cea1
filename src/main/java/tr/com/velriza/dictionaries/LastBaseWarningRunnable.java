package tr.com.velriza.dictionaries;

import com.torvibex.ActionBarActivity;

/**
 * Passes the "download last base first" message to the callback.
 */
final class LastBaseWarningRunnable implements Runnable {

    final Transformer callback;
    final ActionBarActivity activity;

    LastBaseWarningRunnable(Transformer callback, ActionBarActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        callback.transform(activity.getString(R.string.need_download_last_base_before_continue));
    }

}

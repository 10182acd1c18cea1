/*
 * Deferred action that passes the localized "try redownload" open-error text to a Transformer,
 * which lets a failed base check show its message through the shared error callback.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.ActionBarActivity;

final class BaseOpenErrorRunnable implements Runnable {

    final Transformer callback;
    final ActionBarActivity activity;

    BaseOpenErrorRunnable(Transformer callback, ActionBarActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        callback.transform(activity.getString(R.string.base_open_error_try_redownload));
    }

}

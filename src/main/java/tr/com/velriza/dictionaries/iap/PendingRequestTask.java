/*
 * Base for background requests that are kept until the server accepts them. Each attempt waits
 * five seconds and then sends through the subclass's sendRequest. On OK or invalid-data statuses,
 * removePending drops the stored entry. Any other status hands the request to IvsManager when
 * offline, or queues a copy from copyWithRetry with the count raised by one.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;
import android.os.AsyncTask;

import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.model.Credentials;

import java.lang.ref.WeakReference;

import com.torvibex.dictionary.LaunchApplication;
import tr.com.velriza.dictionaries.DictionaryUtils;

abstract class PendingRequestTask extends AsyncTask<Void, Void, ActivationStatus> {

    /**
     * Held weakly so a queued task does not keep the application alive. If the application has
     * been collected, the result is ignored.
     */
    private final WeakReference<Application> applicationRef;
    private final IvsSettings settings;
    private final Credentials request;
    private final int retries;

    protected PendingRequestTask(Application application, IvsSettings settings, Credentials request, int retries) {
        this.applicationRef = new WeakReference<Application>(application);
        this.settings = settings;
        this.request = request;
        this.retries = retries;
    }

    protected abstract ActivationStatus sendRequest(IvsSettings settings, Credentials request);
    protected abstract PendingRequestTask copyWithRetry(Application application, IvsSettings settings, Credentials request, int retries);
    protected abstract void removePending(Application application, Credentials request);

    @Override
    protected final ActivationStatus doInBackground(Void... params) {
        return sendDelayed();
    }

    private ActivationStatus sendDelayed() {
        try {
            Thread.sleep(5000);
        }
        catch (InterruptedException ex) {
            return null;
        }

        return sendRequest(settings, request);
    }

    @Override
    protected final void onPostExecute(ActivationStatus result) {
        final Application application = applicationRef.get();
        if (isCancelled() || application == null) {
            return;
        }

        // An invalid-user-data status also removes the pending entry, so such a request is never
        // retried.
        switch (result) {
            case OK:
            case PRE_SEND_INVALID_USER_DATA:
                // OK, remove task
                removePending(application, request);
                break;
            default:
                // Counting from zero, tasks with retries 0 through 9 queue another copy. One
                // request thus gets at most eleven attempts, the first plus ten retries, each
                // preceded by the five-second wait.
                if (!DictionaryUtils.isNetworkConnected(LaunchApplication.getContext())) {
                    // Offline failures go to IvsManager.sendDeleteRequest for every subclass,
                    // including RegisterIapTask, without raising the retry count.
                    IvsManager.sendDeleteRequest(application, settings, request);
                }
                else if (retries < 10) {
                    // retry at most 10 times
                    DictionaryUtils.executeSerially(copyWithRetry(application, settings, request, retries + 1), new Void[0]);
                }
                break;
        }
    }

}

/*
 * Sends the stored delete request in the background, using the delay and retry cycle of
 * PendingRequestTask. Once the request succeeds or is rejected as invalid user data, the pending
 * delete entry is cleared from the "IVS" preferences.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.model.Credentials;

final class DeleteRequestTask extends PendingRequestTask {

    DeleteRequestTask(Application application, IvsSettings settings, Credentials request) {
        // New tasks start with a retry count of zero. Only copyWithRetry uses the private
        // constructor to carry a higher count.
        this(application, settings, request, 0);
    }

    private DeleteRequestTask(Application application, IvsSettings settings, Credentials request, int retries) {
        super(application, settings, request, retries);
    }

    @Override
    protected final ActivationStatus sendRequest(IvsSettings settings, Credentials request) {
        return new ActivationClient(settings).sendRequest(request);
    }

    @Override
    protected final PendingRequestTask copyWithRetry(Application application, IvsSettings settings, Credentials request, int retries) {
        return new DeleteRequestTask(application, settings, request, retries);
    }

    @Override
    protected final void removePending(Application application, Credentials request) {
        SharedPreferences prefs = application.getSharedPreferences("IVS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The keys are fixed rather than per login, and the request argument is unused. So the
        // pending delete is cleared whichever credentials this task carried, and both keys go in
        // one edit.
        editor.remove("PENDING_DELETE_REQUEST_USER_KEY").remove("PENDING_DELETE_REQUEST_PASS_KEY").apply();
    }

}

/*
 * Registers one in-app purchase, held in pendingKey, for the given credentials through the
 * PendingRequestTask delay and retry cycle. On completion it removes that purchase from the set
 * stored for that login as a JSON array in the "IVS" preferences.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.component.activation.model.PurchaseInfo;

import java.util.Set;

final class RegisterIapTask extends PendingRequestTask {

    private final PurchaseInfo pendingKey;

    RegisterIapTask(Application application, IvsSettings settings, Credentials request, PurchaseInfo pendingKey) {
        this(application, settings, request, pendingKey, 0);
    }

    private RegisterIapTask(Application application, IvsSettings settings, Credentials request, PurchaseInfo pendingKey, int retries) {
        super(application, settings, request, retries);
        this.pendingKey = pendingKey;
    }

    @Override
    protected final ActivationStatus sendRequest(IvsSettings settings, Credentials request) {
        return new ActivationClient(settings).sendRequestWith(request, pendingKey);
    }

    @Override
    protected final PendingRequestTask copyWithRetry(Application application, IvsSettings settings, Credentials request, int retries) {
        // Retries carry the same purchase, so every copy targets the same pending entry.
        return new RegisterIapTask(application, settings, request, pendingKey, retries);
    }

    @Override
    protected final void removePending(Application application, Credentials request) {
        SharedPreferences prefs = application.getSharedPreferences("IVS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The set is reloaded at completion instead of being kept from scheduling, so entries
        // added meanwhile are preserved. For example, with {A, B} stored and A finished, {B} is
        // written back; finishing B then removes the key.
        Set<PurchaseInfo> purchaseInfoSet = IvsManager.loadPendingRegistrations(application, request.getLogin());
        purchaseInfoSet.remove(pendingKey);

        if (purchaseInfoSet.isEmpty()) {
            editor.remove("PENDING_REGISTER_IAP_REQUEST_KEY_" + request.getLogin()).apply();
        }
        else {
            editor.putString("PENDING_REGISTER_IAP_REQUEST_KEY_" + request.getLogin(), PurchaseInfo.toJsonArray(purchaseInfoSet)).apply();
        }
    }

}

/*
 * Runs one account sign-in at a time through a store-specific restorer and passes its results to
 * registered callbacks. Each signIn overload fixes the picker mode and hands off to startSignIn,
 * which cancels any running restorer and builds a new one for the current store. The restorer
 * reports back through notifyListeners and clearProvider. The single instance keeps the running
 * restorer in provider, and onActivityResult forwards activity results to it until it is cancelled
 * or cleared.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.ExternalApps;

import java.util.ArrayList;
import java.util.HashSet;

public final class AccountSignInManager {

    private static AccountSignInManager instance;
    /**
     * Every callback here receives each result passed to notifyListeners; being a set, a callback
     * added twice is registered once.
     */
    HashSet<ResultCallback> listeners = new HashSet<ResultCallback>(2);
    /**
     * The restorer now running, or null when idle; isSigningIn reports exactly this.
     */
    PurchaseRestorer provider;

    private AccountSignInManager() {}

    public static AccountSignInManager getInstance() {
        if (instance == null) {
            instance = new AccountSignInManager();
        }
        return instance;
    }

    private void startSignIn(ContextWrapper context, boolean showPicker,
                             Account[] excludedAccounts, boolean silent, SignInListener listener) {
        // Any earlier restorer is marked cancelled and dropped first, so at most one sign-in is
        // active at a time.
        cancelSignIn();
        switch (ExternalApps.current) {
            case GOOGLE:
                provider = new InAppRestorer(context, showPicker, excludedAccounts, (byte) 0);
                break;
            case SAMSUNG:
                // This store needs an Activity, so a ContextWrapper that is not one fails the cast
                // here.
                provider = new VendingRestorer((Activity) context, showPicker, excludedAccounts, (byte) 0);
                break;
            default:
                // Any store other than these two is rejected.
                throw new IllegalArgumentException();
        }
        provider.setSilent(silent);
        provider.setListener(listener);
        provider.start();
    }

    static void notifyListeners(AccountSignInManager manager, HashSet set, ArrayList list) {
        for (ResultCallback listener : manager.listeners) {
            listener.onResult(set, list);
        }
    }

    static void clearProvider(AccountSignInManager manager, PurchaseRestorer finished) {
        // Only the restorer that is still current is cleared, so a late finish from a replaced
        // restorer leaves a newer sign-in in place.
        if (manager.provider == finished) {
            manager.provider = null;
        }
    }

    public final void signIn(ContextWrapper context, Account[] excludedAccounts) {
        startSignIn(context, true, excludedAccounts, false, null);
    }

    public final void signIn(ContextWrapper context, Account[] excludedAccounts, SignInListener listener) {
        startSignIn(context, true, excludedAccounts, false, listener);
    }

    /**
     * An argument typed as ActionBarActivity picks this overload over the ContextWrapper one, so
     * it starts without the picker.
     */
    public final void signIn(ActionBarActivity context, Account[] excludedAccounts) {
        startSignIn(context, false, excludedAccounts, false, null);
    }

    public final void signIn(ActionBarActivity context, Account[] excludedAccounts, boolean silent, SignInListener listener) {
        startSignIn(context, false, excludedAccounts, silent, listener);
    }

    public final void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without delegating when nothing runs or the restorer was cancelled;
        // otherwise the restorer decides whether it handled the result.
        return provider != null && !provider.cancelled && provider.onActivityResult(requestCode, resultCode, data);
    }

    public final void cancelSignIn() {
        if (provider != null) {
            provider.cancelled = true;
            provider.cancel();
            provider = null;
        }
    }

    public final void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }

    public final boolean isSigningIn() {
        return (provider != null);
    }

}

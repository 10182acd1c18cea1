/*
 * Starts restoring purchases through the sign-in manager for the current store. On Google it first
 * needs at least one Google account and a network connection. If either is missing it shows an
 * error and leaves the dialog open. On Samsung it signs in with no account list.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.ExternalApps;

final class RestorePurchasesClickListener implements View.OnClickListener {
	final RestorePurchasesDialog dialog;
	final ActionBarActivity activity;
	
	RestorePurchasesClickListener(RestorePurchasesDialog dialog, ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		switch (ExternalApps.current) {
		case GOOGLE:

			Account[] googleAccounts = DictionaryUtils.getGoogleAccounts(LaunchApplication.getInstance());
		    if(googleAccounts == null || googleAccounts.length == 0){
		    	Dialogs.showError(activity, activity.getBaseContext().getString(R.string.restore_purchasing_no_account));
		    	return;
		    }
			
			if (!DictionaryUtils.isNetworkConnected(activity)) {
				Dialogs.showError(activity, activity.getBaseContext().getString(R.string.restore_purchasing_no_network_connection));
		    	return;
			}
			AccountSignInManager.getInstance().signIn(activity, googleAccounts);
			break;
		case SAMSUNG:
			AccountSignInManager.getInstance().signIn(activity, null);
			break;
		default:
			// Any other store value throws IllegalArgumentException, and the dialog stays open.
			throw new IllegalArgumentException();
		}
		
		// Reached only after a sign-in has been started.
		dialog.dismiss();
	}
	
}

/*
 * Handles the buy button of RestorePurchasesDialog. It starts the purchase flow for the product
 * the app currently runs as.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

final class BuyProductClickListener implements View.OnClickListener {
	final RestorePurchasesDialog dialog;
	final ActionBarActivity activity;
	
	BuyProductClickListener(RestorePurchasesDialog dialog, ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.startBuyFlow(activity, LaunchApplication.getCurrentProduct());
		// Both the dialog and the host activity are closed once the buy flow has been started.
		dialog.dismiss();
		activity.finish();
	}
	
}

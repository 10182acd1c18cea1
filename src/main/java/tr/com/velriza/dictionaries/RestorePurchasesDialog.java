/*
 * Builds the demo dialog from the isdemo layout with three choices: buy the current product,
 * restore purchases or cancel. Each choice is handled by a listener holding this dialog.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ActionBarActivity;

public final class RestorePurchasesDialog extends Dialog {
	

	public RestorePurchasesDialog(ActionBarActivity activity) {
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		// Back closes it, but a tap outside it does not.
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.isdemo, null);
		root.findViewById(R.id.buy_product).setOnClickListener(new BuyProductClickListener(this, activity));
		root.findViewById(R.id.restore_products).setOnClickListener(new RestorePurchasesClickListener(this, activity));
		root.findViewById(R.id.cancel).setOnClickListener(new RestorePurchasesCancelListener(this));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Returning false stops the search key from starting a search.
	 */
	@Override
	public final boolean onSearchRequested() {
		
		return false;
	}

}

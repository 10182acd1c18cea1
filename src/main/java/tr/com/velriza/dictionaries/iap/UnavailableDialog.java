/*
 * Dialog telling the user that a dictionary product is unavailable, with the product name in the
 * message and a single OK button. Cancel, dismiss and OK all lead to the optional callback set
 * through setCallback; cancel clears that callback after using it.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

public final class UnavailableDialog extends Dialog {
	UnavailableCallback callback;

	public UnavailableDialog(Activity parentActivity, Dictionary2 dictionary) {
		super(parentActivity, R.style.ContainerDialogTheme);
		// The back key cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new CancelListener(this));
		setOnDismissListener(new DismissListener(this));

		final LayoutInflater inflater = LayoutInflater.from(parentActivity);
		final View view = inflater.inflate(R.layout.ivs_unavailable_single, null);
		final TextView textView = (TextView) view.findViewById(R.id.message);

		String itemTitle = dictionary.getNamesJoined(" ");
		// The names, joined by spaces, are parsed as HTML, and the plain text of the result
		// replaces %product_name% in the message.
		textView.setText(parentActivity.getString(R.string.ivs_product_unavailable).replace("%product_name%", Html.fromHtml(itemTitle)));
		view.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));

		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final boolean onSearchRequested() {
		// Returning false blocks the search key while the dialog is shown.
		return false;
	}

	/**
	 * Returns this for chaining; a null callback turns off reporting.
	 */
	public final UnavailableDialog setCallback(UnavailableCallback callback) {
		this.callback = callback;
		return this;
	}
}

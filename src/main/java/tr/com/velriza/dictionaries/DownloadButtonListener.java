/*
 * Click handler for the missing-content dialog's download button; it either opens the product page
 * or starts the content download, then dismisses the dialog.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.view.View;

import com.torvibex.ActionBarActivity;

final class DownloadButtonListener implements View.OnClickListener {
	private final MissSoundDialog dialog;
	private final DictionaryType request;
	private final ActionBarActivity activity;
	private final Dictionary2 product;

	DownloadButtonListener(MissSoundDialog dialog,	DictionaryType request, ActionBarActivity activity,
			Dictionary2 product) {
		this.dialog = dialog;
		this.request = request;
		this.activity = activity;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		// A null request (as DictionaryType.findGame returned in MissSoundDialog) opens
		// ProductActivity, passing the product name as the product_id extra.
		if (request == null)
		{
			activity.startActivity(new Intent(activity, ProductActivity.class).putExtra("product_id", product.name));
			dialog.dismiss();
		}
		else
		{
			// The progress dialog is a separate CommonDialog, so it stays up after this dialog is
			// dismissed.
			dialog.showDownloadDialog(activity, product, request);

			dialog.dismiss();
		}
		
	}

}

/*
 * Tells the user that products are unavailable and lists them with ProductAdapter above an OK
 * button. It closes on back but not on outside touches. The cancel and dismiss listeners pass the
 * closing to the DismissCallback set by setCallback, only once after a cancel. The given activity
 * serves as the context, as the adapter's activity and as the source of its inflater.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;

import java.util.LinkedList;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

public final class UnavailableDialog2 extends Dialog {

	public UnavailableDialog2(
			ActionBarActivity _context,
			LinkedList<Dictionary2> _displayableItems) {

		super(_context, R.style.ContainerDialogTheme);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		setOnCancelListener(new UnavailableCancelListener(this));
		setOnDismissListener(new UnavailableDismissListener(this));

		View view;
		view = LayoutInflater.from(_context).inflate(R.layout.ivs_unavailable_multiple, null);
		
		((TextView) view.findViewById(R.id.message)).setText(_context.getString(R.string.ivs_products_unavailable));

		((ListView) view.findViewById(R.id.list))
				.setAdapter(
						new ProductAdapter(
								this, 
								_context, 
								_displayableItems,
								_context));
		
		view.findViewById(R.id.ok).setOnClickListener(new DismissClickListener(this));
		
		setContentView(
				view, 
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	

	/**
	 * Returning false keeps the search key from starting a search while this dialog shows.
	 */
	@Override
	public final boolean onSearchRequested() {
		return false;
	}
	
	public final UnavailableDialog2 setCallback(
			DismissCallback _callback) {
		callback = _callback;
		return this;
	}
	
	DismissCallback callback;
}

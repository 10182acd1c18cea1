/*
 * A modal progress dialog showing the given message in the progress_dialog layout. Back and
 * outside taps cannot close it, so the code that shows it must dismiss it.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ProgressMessageDialog extends Dialog {
	

	public ProgressMessageDialog(Activity activity, CharSequence message) {
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
		TextView v = (TextView) root.findViewById(R.id.message);
		v.setText(message);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returning false keeps the search key from starting a search over it.
	 */
	@Override
	public final boolean onSearchRequested() {
		
		return false;
	}

}

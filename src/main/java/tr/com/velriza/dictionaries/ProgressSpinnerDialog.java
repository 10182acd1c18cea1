/*
 * A spinner-only progress dialog on the transparent theme, built from progress_dialog_no_text.
 * Back and outside taps are ignored, so the code that shows it must dismiss it when its work ends.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ProgressSpinnerDialog extends Dialog {
	

	public ProgressSpinnerDialog(Activity activity) {
		super(activity, R.style.ContainerDialogTransparentTheme);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_no_text, null);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

}

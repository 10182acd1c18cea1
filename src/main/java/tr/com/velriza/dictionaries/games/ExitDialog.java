/*
 * Builds the exit confirmation dialog from the dialog_exit_from_game layout, in the
 * ContainerDialogTheme style, sized to wrap its content. The "no" view cancels it through
 * DismissClickListener, and the "yes" view ends the game through ExitConfirmClickListener.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velriza.dictionaries.R;

public final class ExitDialog extends Dialog {

	public ExitDialog(final Activity activity) {
		super(activity, R.style.ContainerDialogTheme);

		// The back key closes the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_from_game, null);	
		View noTextView = contentView.findViewById(R.id.no);
		noTextView.setOnClickListener(new DismissClickListener(this));		
		View yesTextView = contentView.findViewById(R.id.yes);
		yesTextView.setOnClickListener(new ExitConfirmClickListener(this, activity));
		setContentView(contentView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final boolean onSearchRequested() {
		// Returning false stops the search key from opening search while the dialog is up.
		return false;
	}
}

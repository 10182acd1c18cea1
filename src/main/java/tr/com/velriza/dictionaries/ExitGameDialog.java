/*
 * Builds the exit-game confirmation from dialog_exit_from_game. No cancels it, and yes finishes
 * the game and navigates away.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ExitGameDialog extends Dialog {

	public ExitGameDialog(Activity activity){
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		// Back closes the dialog, but a tap outside it does not.
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_from_game, null);
		root.findViewById(R.id.no).setOnClickListener(new ExitGameCancelListener(this));
		root.findViewById(R.id.yes).setOnClickListener(new ExitGameConfirmListener(this, activity));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	
	/**
	 * Returning false keeps the search key from starting a search over the dialog.
	 */
	@Override
	public final boolean onSearchRequested() {
		
		return false;
	}

}

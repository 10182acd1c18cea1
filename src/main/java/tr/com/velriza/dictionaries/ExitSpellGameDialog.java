/*
 * Builds the spell-game exit confirmation from exit_from_spell_game. Yes finishes the activity and
 * no dismisses the dialog.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ExitSpellGameDialog extends Dialog {
	
	public ExitSpellGameDialog(Activity activity){
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		// Back closes the dialog, but a tap outside it does not.
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.exit_from_spell_game, null);
		root.findViewById(R.id.yes).setOnClickListener(new ExitSpellGameConfirmListener(this, activity));
		root.findViewById(R.id.no).setOnClickListener(new ExitSpellGameCancelListener(this));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}


}

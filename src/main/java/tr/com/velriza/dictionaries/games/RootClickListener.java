/*
 * When the root layout is tapped, toggles the soft keyboard and focuses the hidden edit field, the
 * same as CellClickListener does for cells.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class RootClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View rootview) {
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Because this is a toggle, a tap anywhere on the background opens a closed keyboard and
		// closes an open one.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		test.requestFocus();
	}

	final Activity activity;
	final EditText test;

	RootClickListener(Activity wordquizactivity,
			EditText edittext) {
		activity = wordquizactivity;
		test = edittext;
	}
}

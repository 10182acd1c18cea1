/*
 * Shows a cancelable test-mode dialog for the context stored at construction.
 */
package com.torvibex.dictionary;

import android.app.Dialog;
import android.content.Context;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.TestModeDialog;

public final class DialogLauncher
{
	private Context context;

	public DialogLauncher(final Context context)
	{
		super();
		this.context = context;
	}

	public final void showDialog()
	{
		// The stored context must be an ActionBarActivity, or this cast throws ClassCastException.
		Dialog test_mode_dialog = new TestModeDialog((ActionBarActivity) context);
		test_mode_dialog.setCancelable(true);
		test_mode_dialog.show();
	}
}

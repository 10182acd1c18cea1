/*
 * Dismisses the owning CrossRefDialog on any click of the view it is attached to.
 */
package com.evrivo.branding.crossref;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final CrossRefDialog dialog;

	DismissClickListener(CrossRefDialog crossRefDialog)
	{
		dialog = crossRefDialog;
	}

	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}

/*
 * Click listener that passes the clicked view's id to the start activity's click handler, so one
 * instance can serve many views.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ViewClickListener implements View.OnClickListener
{

	final StartTranslateActivity activity;

	ViewClickListener(StartTranslateActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		activity.handleClick(view.getId());
	}
}

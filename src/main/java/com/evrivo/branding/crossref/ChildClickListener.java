/*
 * Turns a tap on a child row of the cross-reference list into a word selection. When the dialog
 * has a listener, the adapter's child at that position is passed to it as a WordItem and the
 * dialog is dismissed.
 */
package com.evrivo.branding.crossref;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrivo.core.WordItem;

final class ChildClickListener implements ExpandableListView.OnChildClickListener
{
	final CrossRefDialog dialog;

	ChildClickListener(CrossRefDialog crossRefDialog)
	{
		dialog = crossRefDialog;
	}

	public final boolean onChildClick(ExpandableListView parent, View v,
		int groupPosition, int childPosition, long id)
	{
		if (dialog.listener != null)
		{
			final Object child = parent.getExpandableListAdapter().getChild(groupPosition,
					childPosition);
			WordItem wordItem = (WordItem) child;
			dialog.listener.onWordSelected(wordItem);
			dialog.dismiss();
		}

		// Returning true marks every child click as handled, even when no listener is set.
		return true;
	}
}

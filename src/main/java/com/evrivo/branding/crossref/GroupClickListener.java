/*
 * Handles group taps. A group that is not flipped is a plain word: it goes to the dialog's
 * listener and the dialog closes. Returning false for flipped groups, or when no listener is set,
 * leaves the list to toggle expansion.
 */
package com.evrivo.branding.crossref;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrivo.core.WordItem;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final CrossRefDialog dialog;

	GroupClickListener(CrossRefDialog crossRefDialog)
	{
		dialog = crossRefDialog;
	}

	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
		long id)
	{
		boolean expand = false;
		if (dialog.listener != null)
		{
			WordItem group = (WordItem) parent.getExpandableListAdapter().getGroup(groupPosition);
			if (!group.isFlipped())
			{
				dialog.listener.onWordSelected(group);
				dialog.dismiss();
				expand = true;
			}
		}
		return expand;
	}
}

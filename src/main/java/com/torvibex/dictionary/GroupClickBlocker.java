/*
 * Group click listener that returns true for every tap, consuming it so that the list never
 * expands or collapses a group by itself.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener
{

	final ShareActivity	activity;

	GroupClickBlocker(ShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return true;
	}
}

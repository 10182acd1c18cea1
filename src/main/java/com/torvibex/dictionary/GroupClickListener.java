package com.torvibex.dictionary;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final StartTranslateActivity activity;

	GroupClickListener(StartTranslateActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Returning true consumes the click, so an already expanded group is never collapsed by a tap;
	 * a collapsed one still expands.
	 */
	public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
	{
		// an expanded group consumes the click, so it cannot be collapsed
		return expandablelistview.isGroupExpanded(i);
	}
}

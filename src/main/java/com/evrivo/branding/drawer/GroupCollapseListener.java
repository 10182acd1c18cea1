/*
 * Keeps the language list's groups open by re-expanding any group as soon as it collapses.
 */
package com.evrivo.branding.drawer;

import android.widget.ExpandableListView;

/**
 * Always expand group.
 */
final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener
{
	final SettingsDrawerMenu parent;
	final ExpandableListView list;

	GroupCollapseListener(SettingsDrawerMenu activity, ExpandableListView list)
	{
		parent = activity;
		this.list = list;
	}

	public void onGroupCollapse(int groupPosition)
	{
		list.expandGroup(groupPosition);
	}
}

/*
 * Handles a tap on a drawer child row. It fetches the item from the activity's adapter, runs the
 * click handler of the item's group type, then refreshes the list and closes the drawer.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener
{
	final ShareActivity	activity;

	ChildClickListener(ShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		DrawerItem drawerItem = activity.adapter.getChildItem(groupPosition, childPosition);
		drawerItem.type.onItemClick(drawerItem);
		// redraw the list with the new selection
		activity.adapter.notifyDataSetInvalidated();
		// close the drawer
		activity.drawerLayout.closeDrawer(activity.drawerList);
		// Returning true marks the click as consumed, so the list adds no default handling of its
		// own.
		return true;
	}
}

/*
 * Adapts a flat list of top-level DrawerItems to an ExpandableListView: each list entry is a
 * group, and that entry's children list supplies its child rows. Row views are built by the item's
 * DrawerGroup type, then filled with icon, title and branding. A child's background depends on
 * whether it is the activity's selectedItem. Ids are plain positions, while hasStableIds reports
 * true. selectItem maps a DrawerItem back to group and child positions to expand and select it in
 * the activity's list.
 */
package com.torvibex.dictionary;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.AppUtils;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.R;

final class DrawerAdapter extends BaseExpandableListAdapter
{

	final ShareActivity		activity;
	private ArrayList		items;
	private Resources		resources;
	private LayoutInflater	inflater;

	DrawerAdapter(ShareActivity activity, ActionBarActivity context, ArrayList items)
	{
		this.activity = activity;
		this.resources = context.getResources();
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Linear scan that returns the position of the first top-level item whose type is g, or -1 if
	 * none matches. For example, items [A of type X, B of type Y] and g = Y give 1.
	 */
	int indexOfGroup(DrawerGroup g)
	{
		int size = items.size();
		DrawerItem i;
		for (int k = 0; k < size; k++)
		{
			i = (DrawerItem) items.get(k);
			if (i.type == g)
			{
				return k;
			}
		}
		return -1;
	}

	// expands the group of the item and selects the item in the drawer list
	static void selectItem(DrawerAdapter adapter, DrawerItem item)
	{
		// A child is located through its parent's group type, and a top-level item through its own
		// type. Because indexOfGroup matches by type, the first group of that type is used.
		int group = adapter.indexOfGroup(item.parent == null ? item.type : item.parent.type);
		adapter.activity.drawerList.expandGroup(group);
		if (item.parent != null)
		{
			// The child position is the item's index in its parent's children list, which is the
			// same order getChildItem reads from.
			adapter.activity.drawerList.setSelectedChild(group, item.parent.children.indexOf(item), true);
		}
		else
		{
			adapter.activity.drawerList.setSelectedGroup(group);
		}
	}

	public final DrawerItem getGroupItem(int pos)
	{
		return (DrawerItem) items.get(pos);
	}

	public final DrawerItem getChildItem(int groupPosition, int childPosition)
	{
		DrawerItem item = getGroupItem(groupPosition);
		return (DrawerItem) item.children.get(childPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions, so together with hasStableIds an id names a slot in the list rather
		// than a particular item.
		return (long) childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		DrawerItem item = getChildItem(groupPosition, childPosition);
		// The group type chooses the child layout and may reuse convertView. The icon is only set
		// when the item has one, so a reused view can keep an earlier icon.
		View v = item.type.createChildView(inflater, convertView, parent, item);
		// set the icon and the title
		if (item.icon != null)
		{
			((ImageView) v.findViewById(R.id.drawer_child_item_icon)).setImageResource(item.icon.intValue());
		}
		TextView titleView = (TextView) v.findViewById(R.id.drawer_child_item_title);
		titleView.setText(item.title);
		DrawerController.applyBranding(v, titleView, activity);
		// The comparison is by reference: only the exact DrawerItem object stored as
		// activity.selectedItem gets the selected background color.
		int bgcolor = activity.selectedItem == item ? R.color.drawer_list_item_sel_bg : R.color.drawer_item_child_background;
		v.setBackgroundDrawable(AppUtils.createListItemDrawable(activity, resources.getColor(bgcolor)));
		return v;
	}

	@Override
	public final int getChildrenCount(int groupPosition)
	{
		return getGroupItem(groupPosition).children.size();
	}

	@Override
	public final Object getGroup(int groupPosition)
	{
		return getGroupItem(groupPosition);
	}

	@Override
	public final int getGroupCount()
	{
		return items.size();
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return (long) groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Unlike child rows, the group icon is unboxed without a null check, so every top-level
		// item needs a non-null icon.
		DrawerItem item = getGroupItem(groupPosition);
		DrawerGroup type = item.type;
		// create or populate the view
		View v = DrawerGroup.createGroupView(inflater, convertView, parent);
		((ImageView) v.findViewById(R.id.drawer_group_item_icon)).setImageResource(item.icon.intValue());
		TextView titleView = (TextView) v.findViewById(R.id.drawer_group_item_title);
		titleView.setText(item.title);
		// The arrow view is hidden on every group row, whatever isExpanded says.
		v.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
		DrawerController.applyBranding(v, titleView, activity);
		return v;
	}

	@Override
	public final boolean hasStableIds()
	{
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child row reports itself as selectable.
		return true;
	}

}

/*
 * A node of the two-level drawer tree. A top-level item keeps its children in a list, and addChild
 * both appends a child and sets its parent link, which DrawerAdapter.selectItem uses to find the
 * group. tag holds an arbitrary payload.
 */
package com.torvibex.dictionary;

import java.util.ArrayList;

final class DrawerItem
{
	final DrawerGroup	type;
	DrawerItem			parent;
	ArrayList			children;
	final CharSequence	title;
	final Integer		icon;
	Object				tag;

	DrawerItem(DrawerGroup type, Integer icon, CharSequence title)
	{
		this.type = type;
		this.icon = icon;
		this.title = title;
		this.children = new ArrayList();
	}

	// adds the child and links it back to the item
	static DrawerItem addChild(DrawerItem item, DrawerItem child)
	{
		item.children.add(child);
		child.parent = item;
		// Returns the parent rather than the child, so several addChild calls can be chained on
		// one item.
		return item;
	}

	static DrawerItem withTag(DrawerItem item, Object tag)
	{
		item.tag = tag;
		return item;
	}
}

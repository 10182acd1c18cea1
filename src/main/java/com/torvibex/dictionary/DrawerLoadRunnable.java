/*
 * Deferred task that passes the dictionary stored in a drawer item's tag to the controller. The
 * tag must be a Dictionary2, or run throws a ClassCastException.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.Dictionary2;

final class DrawerLoadRunnable implements Runnable
{

	final DrawerController	controller;
	final DrawerItem		item;

	DrawerLoadRunnable(DrawerController controller, DrawerItem item)
	{
		this.controller = controller;
		this.item = item;
	}

	@Override
	public final void run()
	{
		controller.notifyDictionaryChanged((Dictionary2) item.tag);
	}
}

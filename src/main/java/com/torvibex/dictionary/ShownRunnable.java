/*
 * Posted task that only calls owner.onShown when run.
 */
package com.torvibex.dictionary;

final class ShownRunnable implements Runnable
{
	final HideBlocksBridge owner;

	ShownRunnable(HideBlocksBridge owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.onShown();
	}
}

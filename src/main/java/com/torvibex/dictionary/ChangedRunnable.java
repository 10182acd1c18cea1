/*
 * Carries one block-switch event, its name and hidden flag, so that a posted task can later call
 * owner.onChanged with exactly those values.
 */
package com.torvibex.dictionary;

final class ChangedRunnable implements Runnable
{
	final HideBlocksBridge owner;
	final String name;
	final boolean hidden;

	ChangedRunnable(HideBlocksBridge owner, String name, boolean hidden)
	{
		this.owner = owner;
		this.name = name;
		this.hidden = hidden;
	}

	@Override
	public final void run()
	{
		owner.onChanged(name, hidden);
	}
}

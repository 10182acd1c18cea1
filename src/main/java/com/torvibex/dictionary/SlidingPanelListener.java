package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.R;

final class SlidingPanelListener extends com.sothree.slidinguppanel.g
{

	final ShareActivity	activity;

	SlidingPanelListener(ShareActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * a() switches to the down background, b() to the up one.
	 */
	private void setContentBackground(boolean down)
	{
		activity.slidingLayout.findViewById(R.id.sliding_content).setBackgroundResource(down ? R.drawable.slidingup_bg_down : R.drawable.slidingup_bg_up);
	}

	@Override
	public final void a()
	{
		setContentBackground(true);
	}

	@Override
	public final void b()
	{
		setContentBackground(false);
	}
}

/*
 * Swaps the background of the sliding content view as the panel changes state: expanded shows the
 * down drawable and collapsed shows the up one. Other slide events keep the empty handling of
 * SimplePanelSlideListener.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.R;

final class SlidingPanelListener extends com.sothree.slidinguppanel.SlidingUpPanelLayout.SimplePanelSlideListener
{

	final ShareActivity	activity;

	SlidingPanelListener(ShareActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * onPanelExpanded switches to the down background, onPanelCollapsed to the up one.
	 */
	private void setContentBackground(boolean down)
	{
		// The content view is looked up on every call, so it must exist inside
		// activity.slidingLayout.
		activity.slidingLayout.findViewById(R.id.sliding_content).setBackgroundResource(down ? R.drawable.slidingup_bg_down : R.drawable.slidingup_bg_up);
	}

	@Override
	public final void onPanelExpanded(android.view.View panel)
	{
		setContentBackground(true);
	}

	@Override
	public final void onPanelCollapsed(android.view.View panel)
	{
		setContentBackground(false);
	}
}

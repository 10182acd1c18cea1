/*
 * Draw callback that, on each draw of the web view, sizes the popup panel to the brand config's
 * bounds for that view and shows the panel title only when the bounds are marked animated.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.view.ViewGroup;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.ViewBounds;
import com.evrivo.widget.OnDrawCallback;

import tr.com.velriza.dictionaries.R;

final class PopupPanelDrawListener implements OnDrawCallback
{
	final View panel;

	PopupPanelDrawListener(View panel)
	{
		this.panel = panel;
	}

	public final void onDraw(View view)
	{
		ViewBounds bounds = BrandConfig.getInstance().getViewBounds(view);
		View view1 = panel.findViewById(R.id.title);
		if (view1 != null)
		{
			// 0 and 8 are View.VISIBLE and View.GONE.
			view1.setVisibility(bounds.animated ? 0 : 8);
		}
		ViewGroup.LayoutParams layoutparams = panel.getLayoutParams();
		// Params are set again only when the size changed, because setLayoutParams requests a new
		// layout pass.
		if (layoutparams.width != bounds.width || layoutparams.height != bounds.height)
		{
			layoutparams.width = bounds.width;
			layoutparams.height = bounds.height;
			panel.setLayoutParams(layoutparams);
		}
	}
}

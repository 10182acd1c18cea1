/*
 * FrameLayout params that fill the parent both ways and center the child; SecondWordsListAdapter
 * uses them for each cell's icon.
 */
package com.evrivo.branding.wordsfragments;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class CenteredLayoutParams extends FrameLayout.LayoutParams {
	CenteredLayoutParams() {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gravity = Gravity.CENTER;
	}
}

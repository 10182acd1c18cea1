/*
 * Base for the badge spans. It holds the padding and color, and reports a width equal to the
 * measured text plus padding on both sides plus one dp.
 */
package com.torvibex.dictionary;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

abstract class TextBadgeSpan extends ReplacementSpan
{

	/**
	 * One dp in pixels, computed once when the class loads, from the application's display
	 * metrics.
	 */
	static float	density		= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
			LaunchApplication.getInstance().getResources().getDisplayMetrics());
	float			padding;
	int				color;

	TextBadgeSpan(float padding, int color)
	{
		this.padding = padding;
		this.color = color;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
	{
		// With density 2, padding 8 and a text width of 50, the size is (int)(2+16+50) = 68. fm is
		// left untouched, so line height is unchanged.
		return (int) (density + 2 * padding + paint.measureText(text.subSequence(start, end).toString()));
	}
}

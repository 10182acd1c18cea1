/*
 * Draws its text range underlined in its color, moved right by the padding and with no background.
 * The width comes from TextBadgeSpan, and the underline flag stays set on the shared paint.
 */
package com.torvibex.dictionary;

import android.graphics.Canvas;
import android.graphics.Paint;

final class UnderlineBadgeSpan extends TextBadgeSpan
{

	UnderlineBadgeSpan(float padding, int color)
	{
		super(padding, color);
	}

	@Override
	public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
	{
		paint.setColor(color);
		paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		canvas.drawText(text, start, end, x + padding, y, paint);
	}

}

/*
 * Draws its text range on a rounded, shadowed rectangle. The background is painted first with a
 * shadow, then the shadow is cleared and the text is drawn in the foreground color. The width
 * comes from TextBadgeSpan.getSize.
 */
package com.torvibex.dictionary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * generic span for highlighting parts of the text with a rounded background
 * around.
 */
final class RoundedBadgeSpan extends TextBadgeSpan
{

	RoundedBadgeSpan(float padding, int color, int background, int shadow, float radius)
	{
		super(padding, color);
		this.backgroundColor = background;
		this.shadowColor = shadow;
		this.radius = radius;
	}

	private int		backgroundColor;
	private int		shadowColor;
	private float	radius;

	@Override
	public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
	{
		float width = paint.measureText(text.subSequence(start, end).toString());

		paint.setColor(backgroundColor);
		paint.setShadowLayer(2 * density, 0, density, shadowColor);

		// The rectangle starts one dp right of x and ends 4 dp above bottom. With density 2,
		// padding 20 and text width 100, it spans from x+2 to x+140.
		canvas.drawRoundRect(new RectF(x + density, top, x + width + 2 * padding, bottom - 4 * density), radius, radius, paint);

		// The shadow is cleared before the text is drawn so that the text casts none. The shared
		// paint is left set to the text color.
		paint.clearShadowLayer();
		paint.setColor(color);

		// The text is moved right by the padding and down by one dp.
		canvas.drawText(text, start, end, x + padding, y + 1 * density, paint);
	}

}

/*
 * Makes the range start..end of the fragment's spannable clickable and draws it through a badge
 * span that applyStyle swaps. Inactive words get an underline badge in the alternative layout and
 * a light rounded badge otherwise. Active words always get a dark rounded badge with white text. A
 * click on a span that is not the fragment's selectedSpan passes it to fragment.selectSpan.
 * updateDrawState is empty, so ClickableSpan's default link color and underline are never applied.
 */
package com.torvibex.dictionary;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.WordItem;
import com.evrivo.morphology.WordMatch;

/**
 * Clickable range start..end of fragment.spannable. Its look comes from a badge span that is replaced
 * on every style change.
 */
final class WordLinkSpan extends ClickableSpan
{
	private int								start;
	private int								end;
	WordMatch									matches;
	/**
	 * Set only when the span is activated; it stays null before the first activation and is not
	 * cleared on deactivation.
	 */
	WordItem								word;

	private ReplacementSpan					span;
	final ShareWordsFragment				fragment;

	WordLinkSpan(ShareWordsFragment fragment, WordMatch matches, int start, int end)
	{
		this.fragment = fragment;
		this.matches = matches;
		this.start = start;
		this.end = end;
		// Every span starts inactive, which also attaches its first badge to the spannable.
		applyStyle(false);
	}

	final void applyStyle(boolean active)
	{
		// On activation, matches.items must be non-empty; its first entry becomes the word.
		if (active) this.word = (WordItem) matches.items.getFirst();

		TextBadgeSpan s;

		// The previous badge is removed before the new one is added, so each WordLinkSpan keeps at
		// most one badge on the text.
		if (span != null) fragment.spannable.removeSpan(span);

		// apply the style
		if (!active && BrandConfig.getInstance().hasAltLayout())
		{
			s = new UnderlineBadgeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, fragment.getResources().getDisplayMetrics()),
					Color.parseColor("#002c70"));
		}
		else
		{
			// Padding is 4 dp in the alternative layout and 10 dp otherwise, and the corner radius
			// is 4 dp in both cases.
			s = new RoundedBadgeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BrandConfig.getInstance().hasAltLayout() ? 4 : 10,
					fragment.getResources().getDisplayMetrics()), Color.parseColor(active ? "#ffffff" : "#393939"), Color.parseColor(active ? "#002c70"
					: "#eaeaea"), Color.parseColor("#666666"),
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, fragment.getResources().getDisplayMetrics()));
		}

		span = s;

		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the badge.
		fragment.spannable.setSpan(s, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public final void onClick(View widget)
	{
		// Clicking the span that is already selected does nothing, so the selection is not applied
		// again.
		if (fragment.selectedSpan == this) return;

		fragment.selectSpan(this);
	}

	@Override
	public final void updateDrawState(TextPaint ds)
	{
	}
}

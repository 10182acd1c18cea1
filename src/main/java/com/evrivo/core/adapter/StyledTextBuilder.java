/*
 * Builds colored, bold or italic text for word parts from the current dictionary's style list,
 * which the constructor fetches once from the application engine. buildItemText styles each part
 * with the style whose index the item gives for it, and remembers the last style used. buildText
 * reuses that remembered style, so it needs an earlier buildItemText call that styled at least one
 * part.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

import java.util.List;

public final class StyledTextBuilder {

	private final Context context;
	private List styleInfos;
	private SldStyleInfo styleInfo;

	public StyledTextBuilder() {

		this.styleInfos = LaunchApplication.getInstance().getEngineController().getCurrentDictionary().getStyleInfoList();
		this.context = LaunchApplication.getInstance().getApplicationContext();
	}

	public final SpannableStringBuilder buildItemText(WordItem item, int row) {

		SpannableStringBuilder builder = new SpannableStringBuilder();
		int partCount = item.getPartCount(row);

		for (int i = 0; i < partCount; i++) {
			String text = item.getTextAt(row, i);
			if (text != null) {
				// The item's int for the same row and part is an index into the style list.
				this.styleInfo = (SldStyleInfo) this.styleInfos.get(item.getIntAt(row, i));

				SpannableString spannable = new SpannableString(text);
				WordAdapter.highlight(spannable, this.context, this.styleInfo.isBold(), this.styleInfo.isItalic());

				int color = this.styleInfo.getColorArgb();
				spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0x21);
				builder.append(spannable);
			}
		}

		return builder;
	}

	public final SpannableStringBuilder buildText(String text) {

		SpannableStringBuilder builder = new SpannableStringBuilder();
		// If no part has been styled yet, the result is empty and the text is dropped.
		if (this.styleInfo != null) {
			SpannableString spannable = new SpannableString(text);
			WordAdapter.highlight(spannable, this.context, this.styleInfo.isBold(), this.styleInfo.isItalic());

			int color = this.styleInfo.getColorArgb();
			spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0x21);
			builder.append(spannable);
		}

		return builder;
	}
}

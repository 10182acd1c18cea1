/*
 * Holds the views of one dictionary row together with the data of the item bound to it, and hands
 * itself to a result callback when the row's sound view is tapped. The view constructor looks up
 * each child by id, styles the text views and keeps them in textViews, which applyTextSizes later
 * walks. reset clears the item fields between bindings, and bindCallback wires the sound view only
 * while a position is set. The no-argument constructor leaves every view null, so applyTextSizes
 * and bindCallback rely on views set by the other constructor.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.LanguagePair;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.lookup.DictionaryLookup;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.TypefaceUtils;

public final class ClickEvent {

	public TextView folderNameView;
	public LinearLayout parentLayout;
	public TextView text1View;
	public TextView text2View;
	public TextView text3View;
	public TextView textView;
	public TextView pathView;
	public TextView partOfSpeechView;
	public TextView countView;
	public TextView directionView;
	public View soundView;
	public View separator;
	public View badgeView;
	public LanguagePair languagePair;
	public int position;
	public int type;
	public boolean favorite;
	// The item the row shows, as the click reads it: its dictionary, list, index in that list,
	// lock state and the sound source that plays it.
	public int dictionaryId;
	public int listId;
	public int wordIndex = -1;
	public String state;
	public DictionaryLookup sound;
	public ImageView leftIcon;
	public ImageView rightIcon;
	public ImageView icon;
	/**
	 * Text views found in the layout, in the order the constructor lists them; an entry is null
	 * where the layout has no view with that id.
	 */
	TextView[] textViews;

	public ClickEvent() {

		favorite = false;
	}

	public ClickEvent(Context context, View parent) {

		favorite = false;

		// Each element assigns its field and fills the array in one step, so a field and its array
		// entry are the same view.
		TextView[] views = new TextView[] {
				pathView = (TextView) parent.findViewById(R.id.path),
				textView = (TextView) parent.findViewById(R.id.text),
				text1View = (TextView) parent.findViewById(R.id.text1),
				text2View = (TextView) parent.findViewById(R.id.text2),
				text3View = (TextView) parent.findViewById(R.id.text3),
				folderNameView = (TextView) parent.findViewById(R.id.folder_name),
				partOfSpeechView = (TextView) parent.findViewById(R.id.part_of_speech),
				countView = (TextView) parent.findViewById(R.id.count),
				directionView = (TextView) parent.findViewById(R.id.direction),
		};

		textViews = views;
		for (TextView textView : views) {
			if (textView != null) {
				applyTypeface(context, textView);
			}
		}

		soundView = parent.findViewById(R.id.sound);
		separator = parent.findViewById(R.id.separator);
		badgeView = parent.findViewById(R.id.badge);

		leftIcon = (ImageView) parent.findViewById(R.id.icon_left);
		// With special branding the left icon gets the brand's icon, but only when the layout has
		// that view.
		if (AppUtils.isSpecialBranding() && leftIcon != null) {
			leftIcon.setImageDrawable(context.getResources().getDrawable(
					BrandConfig.getInstance().morphoIconRes()));
		}

		rightIcon = (ImageView) parent.findViewById(R.id.icon_right);

		icon = (ImageView) parent.findViewById(R.id.icon);

		parentLayout = (LinearLayout) parent.findViewById(R.id.parent);
	}

	/**
	 * Clears the data of the item last bound, so a recycled row starts without it.
	 */
	public void reset() {

		// bindCallback treats -1 as unbound, so a reset row gets no sound listener until a
		// position is set again.
		position = -1;
		type = 0;
		favorite = false;
		languagePair = null;
		dictionaryId = 0;
		listId = 0;
		wordIndex = -1;
		state = null;
		sound = null;
	}

	public static void applyTypeface(Context context, TextView textView) {

		// When WORD_ITEM text styling is present it takes over fully, and the font choice below is
		// skipped.
		if (TextResources.hasText(TextKey.WORD_ITEM)) {
			TextResources.fillTextView(TextKey.WORD_ITEM, textView);
			return;
		}

		int style = Typeface.NORMAL;
		Typeface typeface = textView.getTypeface();
		if (typeface != null) {
			style = typeface.getStyle();
		}

		// The view's current style picks the font variant; for example BOLD_ITALIC makes both bold
		// and italic true, and a view with no typeface counts as NORMAL.
		boolean bold = (style == Typeface.BOLD) || (style == Typeface.BOLD_ITALIC);
		boolean italic = (style == Typeface.ITALIC) || (style == Typeface.BOLD_ITALIC);

		Typeface chosenTypeface = AppUtils.loadTypeface(context, bold, italic);
		TypefaceUtils.setTypefaceStyle(textView, chosenTypeface, style);
	}

	public void applyTextSizes() {

		for (TextView view : textViews) {
			if (view != null) {
				float fontScale;
				// Main text and folder name use the stored font scale, path is 6 smaller and the
				// other text 3 smaller; a scale of 18 gives 18, 12 and 15.
				if (view == textView || view == folderNameView) {
					fontScale = SettingsStore.getFontScale();
				} else {
					int offset = view == pathView ? 6 : 3;
					fontScale = SettingsStore.getFontScale() - offset;
				}
				view.setTextSize(fontScale);
			}
		}
	}

	public void bindCallback(ResultCallback resultCb, WordItem entry) {

		// Only a bound row (position not -1) refreshes its favorite flag and gets a listener;
		// soundView is used without a null check, so bound rows need a sound view in their layout.
		if (-1 != position) {
			favorite = entry.isFavorite();
			soundView.setFocusable(false);
			soundView.setOnClickListener(new ResultClickListener(this, resultCb));
		}
	}
}

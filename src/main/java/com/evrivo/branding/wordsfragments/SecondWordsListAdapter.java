/*
 * Lookup list adapter whose cells each show one centered image. Each cell is a selection-aware
 * linear layout holding a square card that fits the width, and the card holds the icon_left
 * ImageView. The adapter reports the owning second fragment as its selection callback.
 */
package com.evrivo.branding.wordsfragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.LookupListAdapter;
import com.evrivo.widget.FitWidthSquareCardViewLayout;
import com.evrivo.widget.HalfSelectionAwareLinearLayout;

import tr.com.velriza.dictionaries.R;

final class SecondWordsListAdapter extends LookupListAdapter {
	final SecondWordsFragmentPONSPictureDictionary owner;
	/**
	 * Initialized after the superclass constructor returns, so it reads the inflater as the base
	 * constructor left it.
	 */
	private Context context = inflater.getContext();

	SecondWordsListAdapter(final SecondWordsFragmentPONSPictureDictionary aOwner, final ActionBarActivity aActivity, final Dictionary aDictionary, final int aCurrentSearchMode, final int aShowID, final boolean aCreatePrefecthList) {
		super(aActivity, aDictionary, aCurrentSearchMode, aShowID, aCreatePrefecthList);
		this.owner = aOwner;
	}

	@Override
	public final ResultCallback getSelection() {
		return owner;
	}

	@Override
	public final View createView() {
		// Создание View для ячейки результатов
		final ViewGroup parent = new HalfSelectionAwareLinearLayout(context);
		final ViewGroup aspect_view = new FitWidthSquareCardViewLayout(context);
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final FrameLayout.LayoutParams lp_centered = new CenteredLayoutParams();
		// The parent and icon_left ids are set so these views can be found by id inside each cell.
		parent.setId(R.id.parent);
		final ImageView icon_left = new ImageView(context);
		icon_left.setId(R.id.icon_left);
		// Each cell creation also hides the activity's translation top padding view, a side effect
		// outside the cell itself.
		activity.findViewById(R.id.translation_top_padding).setVisibility(View.GONE);
		aspect_view.addView(icon_left, lp_centered);
		parent.addView(aspect_view, lp);
		return parent;
	}
}

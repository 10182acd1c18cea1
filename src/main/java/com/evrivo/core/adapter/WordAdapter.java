/*
 * Base adapter for dictionary word rows. getView fetches an item through getItem, which by default
 * asks the dictionary to build the item at that position, and passes it to resolveView.
 * resolveView inflates a row through the subclass's createView on first use and keeps a ClickEvent
 * holder in the view's tag, resets that holder, lets the subclass bindView fill it, and has
 * BrandConfig set the background. Subclasses override getItem and getCount to supply rows from
 * other sources.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.CustomTypefaceSpan;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.SearchKind;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

public abstract class WordAdapter extends BaseAdapter {

	public ActionBarActivity activity;
	protected LayoutInflater inflater;
	protected Dictionary dictionary;
	protected SearchKind sortOrder = SearchKind.Undefined;
	private boolean reuseHolders = true, showHidden;
	protected int viewMode = ViewMode.DEFAULT;

	public WordAdapter(ActionBarActivity activity, Dictionary dictionary) {
		this.activity = activity;
		this.dictionary = dictionary;
		inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		showHidden = true;
	}
	
	/**
	 * Styles the whole text with a custom typeface span and a style span: grey gives bold, italics
	 * gives italic, and both give bold italic, so italics=true with grey=false yields ITALIC. An
	 * existing Spannable is changed in place; any other text is wrapped in a new SpannableString.
	 */
	public static Spannable highlight(CharSequence text, Context context,
			boolean italics, boolean grey) {
		Spannable spannable = text instanceof Spannable ?
			(Spannable)text : new SpannableString(text);
		List<Object> spans = new ArrayList<Object>(2);
		spans.add(new CustomTypefaceSpan(AppUtils.loadTypeface(context,
			grey, italics)));
		spans.add(new StyleSpan(!italics ?
			(!grey ? Typeface.NORMAL : Typeface.BOLD) :
			(!grey ? Typeface.ITALIC : Typeface.BOLD_ITALIC)));
		for (Object span : spans) {
			spannable.setSpan(span, 0, spannable.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	public final View resolveView(int position, WordItem item, View view) {
		ClickEvent holder;
		// A new view stores its holder in the tag; a recycled view must have come from this
		// method, since its tag is cast to ClickEvent.
		if (view == null) {
			view = createView();
			holder = new ClickEvent(activity, view);
			view.setTag(holder);
		}
		else {
			holder = (ClickEvent)view.getTag();
		}
		// The holder is reset on every bind so a recycled row does not keep the previous row's
		// content.
		if (reuseHolders) {
			holder.reset();
		}
		// A null item leaves the row reset but unbound and without the branded background.
		if (item != null) {
			bindView(position, holder, item);
			applyBackground(view, item, position);
		}
		return view;
	}

	public abstract ResultCallback getSelection();

	public abstract void bindView(int position, ClickEvent holder, WordItem item);

	protected abstract View createView();

	protected final void applyBackground(View view, WordItem item,
		int position) {
		view.setBackgroundDrawable(BrandConfig.getInstance().itemBackground(
			item, activity, dictionary, position));
	}

	public final SearchKind getSortOrder() {
		return sortOrder;
	}
	
	public final void setSortOrder(SearchKind order) {
		sortOrder = order;
	}

	protected final void setShowHidden(boolean showHidden) {
		this.showHidden = showHidden;
	}

	public final Dictionary getDictionary() {
		return dictionary;
	}

	public final int getViewMode() {
		return viewMode;
	}

	@Override
	public int getCount() {
		return dictionary.getWordCount();
	}

	@Override
	public Object getItem(int position) {
		// showHidden starts true; subclasses can turn it off through setShowHidden.
		return dictionary.buildItemWithOptions(null, position, false, showHidden);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return resolveView(position, (WordItem)getItem(position), convertView);
	}
}

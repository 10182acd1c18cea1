/*
 * Array adapter that shows terms-of-use strings, one text row each, in the default typeface.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;

final class TermsArrayAdapter extends ArrayAdapter
{

	final TermsOfUseActivity activity;

	TermsArrayAdapter(TermsOfUseActivity activity, Context context, String as[])
	{
		super(context, R.layout.list_dict_item, as);
		this.activity = activity;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		TextView textView;
		
		// A new row keeps its TextView in the view tag, and a reused row reads it back from there
		// instead of searching the layout again.
		if (view == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.list_dict_item, viewgroup, false);
			textView = (TextView) view.findViewById(R.id.text);
			view.setTag(textView);
		} else
		{
			textView = (TextView) view.getTag();
		}
		// The typeface is set on every bind, so a reused row never keeps a different typeface.
		TypefaceUtils.setTypeface(textView, Typeface.DEFAULT);
		textView.setText((CharSequence) getItem(i));
		return view;
	}
}

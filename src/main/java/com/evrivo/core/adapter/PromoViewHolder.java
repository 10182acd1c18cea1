/*
 * Holds the views of a purchase promotion row. The constructor fills the icon, name and message
 * for the current product right away and tags the button with this holder, and onClick starts the
 * buy flow for that product.
 */
package com.evrivo.core.adapter;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;

final class PromoViewHolder implements View.OnClickListener {

	final ItemListAdapter parent;
	final Button button;
	final View root;

	PromoViewHolder(ItemListAdapter parent, Button button, View root) {
		this.parent = parent;
		this.button = button;
		this.root = root;
		// The tag lets code that has only the button reach this holder.
		button.setTag(this);
		((ImageView)root.findViewById(R.id.icon)).setImageResource(
			LaunchApplication.getCurrentProduct().resolveIconId(parent.activity.getResources(),
			parent.activity.getPackageName()));
		((TextView)root.findViewById(R.id.name)).setText(Html.fromHtml(LaunchApplication.getCurrentProduct().getNamesJoined("<br/>")));
		TypefaceUtils.setTypeface(((TextView)root.findViewById(R.id.message)),
			AppUtils.getDefaultTypeface(parent.activity));
		((TextView)root.findViewById(R.id.message)).setText(R.string.demo_fts_buy_more_results);
	}

	@Override
	public final void onClick(View v) {
		AppUtils.startBuyFlow(parent.activity, LaunchApplication.getCurrentProduct());
	}
}

/*
 * Expandable list adapter for the navigation drawer with one fixed "my dictionaries" group whose
 * children are the products from the remote registry. The product list is read once in the
 * constructor, so an adapter built earlier keeps that list. Each child row shows the product names
 * on separate lines, its icon when one resolves, drawer branding and a highlighted background for
 * the current product. The group row has no arrow and uses the plain drawer background.
 */
package com.torvibex.dictionary;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.remote.RemoteDictionaryRegistry;

import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.R;

final class DrawerExpandableAdapter extends BaseExpandableListAdapter
{
	final StartTranslateActivity activity;
	/**
	 * Raw list of Dictionary2 products indexed by child position. Group indexes are ignored
	 * because there is only one group.
	 */
	private List								products;
	private LayoutInflater						inflater;
	private Resources							resources;

	DrawerExpandableAdapter(final StartTranslateActivity activity)
	{
		super();
		this.activity = activity;
		products = RemoteDictionaryRegistry.getProducts();
		inflater = activity.getLayoutInflater();
		resources = activity.getResources();
	}

	public Object getChild(int i, int j)
	{
		return products.get(j);
	}

	/**
	 * The child position doubles as its id; with hasStableIds true, ids stay correct only while
	 * the list order does not change.
	 */
	public long getChildId(int i, int j)
	{
		return j;
	}

	public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
	{
		if (view == null)
		{
			// A null view is inflated fresh; otherwise the passed view is reused and every field
			// below is set again.
			view = inflater.inflate(R.layout.mdrawer_list_item_product, viewgroup, false);
		}
		Dictionary2 product = (Dictionary2) products.get(j);
		// Names are joined with HTML line breaks and parsed into a Spanned, so each name sits on
		// its own line in one TextView.
		Spanned spanned = Html.fromHtml(product.getNamesJoined("<br/>"));
		TextView textView1 = (TextView) view.findViewById(R.id.drawer_child_item_title);
		textView1.setText(spanned);
		int k = product.resolveIconId(activity.getResources(), activity.getPackageName());
		// Zero means no icon resource resolved, and the icon view is then left unchanged.
		if (k != 0)
		{
			((ImageView) view.findViewById(R.id.drawer_child_item_icon)).setImageResource(k);
		}
		DrawerController.applyBranding(view, textView1, activity);
		int l;
		// The current product gets the selection background; every other child gets the normal
		// child background.
		if (!product.equals(LaunchApplication.getCurrentProduct()))
		{
			l = R.color.drawer_item_child_background;
		}
		else
		{
			l = R.color.drawer_list_item_sel_bg;
		}
		view.setBackgroundDrawable(AppUtils.createListItemDrawable(activity, resources.getColor(l)));
		return view;
	}

	public int getChildrenCount(int i)
	{
		return products.size();
	}

	/**
	 * No group object exists, so callers get null here.
	 */
	public Object getGroup(int i)
	{
		return null;
	}

	public int getGroupCount()
	{
		// The drawer always has exactly one group.
		return 1;
	}

	public long getGroupId(int i)
	{
		return 0L;
	}

	public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.mdrawer_list_item_group, viewgroup, false);
		}
		((ImageView) view.findViewById(R.id.drawer_group_item_icon)).setImageResource(R.drawable.drawer_my_dictionaries);
		((TextView) view.findViewById(R.id.drawer_group_item_title)).setText(BrandConfig.getInstance().myDictionariesLabel());
		// The group never shows an expand arrow.
		view.findViewById(R.id.arrow).setVisibility(View.GONE);
		view.setBackgroundDrawable(AppUtils.createListItemDrawable(activity, resources.getColor(R.color.drawer_list_bg)));
		return view;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isChildSelectable(int i, int j)
	{
		return true;
	}
}

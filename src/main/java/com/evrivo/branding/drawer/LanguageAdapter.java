/*
 * Expandable list adapter for a language picker dialog with two fixed groups: group 0 shows the
 * full items and group 1 the demo items. Each child is a ChildItem whose text is displayed. Group
 * headers take their titles from string resources looked up by name on the owner's activity. An
 * empty group is drawn as a blank FrameLayout and shows no title. As the dialog's show listener,
 * the adapter also sets the negative button text to the list's size.
 */
package com.evrivo.branding.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

final class LanguageAdapter extends BaseExpandableListAdapter implements
		DialogInterface.OnShowListener {
	final SettingsDrawerMenu owner;
	private Context context;
	private List fullItems;
	private List demoItems;
	private int horizontalPadding;
	private int verticalPadding;
	private float textSize;

	public LanguageAdapter(SettingsDrawerMenu owner, Context context,
			List fullItems, List demoItems) {
		this.owner = owner;
		this.context = context;
		this.fullItems = fullItems;
		this.demoItems = demoItems;

		// The paddings are converted from 14dp and 9dp to pixels once, using the context's display
		// metrics, and the int cast truncates them.
		this.horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (float) 14.0F, this.context
						.getResources().getDisplayMetrics());
		this.verticalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (float) 9.0F, this.context
						.getResources().getDisplayMetrics());

		// setTextSize reads this as scaled pixels, so the rows and the dialog button are 20sp.
		this.textSize = 20.0F;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		List group = (List) this.getGroup(groupPosition);
		Object child = null;
		if (group != null && childPosition < group.size()) {
			child = group.get(childPosition);
		}

		return child;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// A child id is group times the largest group size plus child. With group sizes 4 and 6
		// the stride is 6, so group 1 child 2 gets 8. Ids stay unique only while the lists keep
		// their sizes, which hasStableIds relies on.
		int count = this.getGroupCount();
		int maxNumberOfChildren = 0;
		for (int groupIndex = 0; groupIndex < count; ++groupIndex) {
			int currentNumberOfChildren = ((List) this.getGroup(groupIndex)).size();
			if (currentNumberOfChildren > maxNumberOfChildren) {
				maxNumberOfChildren = currentNumberOfChildren;
			}
		}

		return (long) maxNumberOfChildren * groupPosition + childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItem child = (ChildItem) this.getChild(groupPosition, childPosition);
		TextView textView;
		if (convertView == null) {
			textView = new TextView(this.context);
			textView.setTextSize(this.textSize);
			// The left padding is five times the horizontal padding (70dp), which indents children
			// under their header.
			textView.setPadding(this.horizontalPadding * 5, this.verticalPadding,
					this.horizontalPadding, this.verticalPadding);
		} else {
			textView = (TextView) convertView;
		}

		// A reused convertView is treated as a TextView built here, and only its text is reset.
		textView.setText(child.text);
		return textView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		int size = 0;
		// Positions other than 0 and 1 report no children, matching the null that getGroup returns
		// for them.
		switch (groupPosition) {
		case 0:
			size = this.fullItems.size();
			break;
		case 1:
			size = this.demoItems.size();
		}

		return size;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		List list = null;
		switch (groupPosition) {
		case 0:
			list = this.fullItems;
			break;
		case 1:
			list = this.demoItems;
		}

		return list;
	}

	@Override
	public final int getGroupCount() {
		return 2;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		TextView textView = null;
		int id = 0;
		List items;
		if (groupPosition == 0) {
			id = this.owner.activity.getResources().getIdentifier(
					"select_language_full", "string",
					this.owner.activity.getPackageName());
			items = this.fullItems;
		} else {
			id = this.owner.activity.getResources().getIdentifier(
					"select_language_demo", "string",
					this.owner.activity.getPackageName());
			items = this.demoItems;
		}

		View result = null;
		if (!items.isEmpty()) {
			// A recycled blank FrameLayout from an empty group cannot show a title, so a new
			// TextView is created instead.
			if (!(view instanceof TextView)) {
				result = textView = new TextView(this.context);
				textView.setTextSize(this.textSize);
				textView.setPadding(this.horizontalPadding, this.verticalPadding,
						this.horizontalPadding, this.verticalPadding);
			} else {
				result = textView = (TextView) view;
			}

			textView.setText(id);
		} else if (view instanceof FrameLayout) {
			result = view;
		} else {
			// Empty groups get a blank header
			result = new FrameLayout(this.context);
		}

		return result;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		// Button -2 is DialogInterface.BUTTON_NEGATIVE. AlertDialog buttons exist only once the
		// dialog is shown, which is why this runs here.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(-2).setTextSize(
					(float) this.textSize);
		}

	}
}

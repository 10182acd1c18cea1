/*
 * Shows a cancelable dialog that lists the given cross-reference WordItems as expandable groups
 * and reports the chosen word to a WordSelectListener. The constructor validates the items and
 * derives their shared list number, smallest source id and count. It builds a CrossRefAdapter from
 * these values, loads it eagerly and expands every flipped group. ChildClickListener,
 * GroupClickListener and DismissClickListener handle clicks; they read the package-visible
 * listener field and dismiss the dialog.
 */
package com.evrivo.branding.crossref;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Iterator;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public final class CrossRefDialog extends Dialog
{
	private final Dictionary dictionary;

	/**
	 * Package-visible so the click listeners can call it; it may be null, and then word taps
	 * select nothing.
	 */
	final WordSelectListener listener;

	private int languageId;

	private int minLevel;

	private int itemCount;

	private List parentPath;

	private View touchOutsideView;

	public CrossRefDialog(Activity parentActivity, Dictionary dictionary,
		final List items, final List parentInPath,
		WordSelectListener listener)
	{
		super(parentActivity, R.style.TransparentDialogTheme);
		this.dictionary = dictionary;
		this.listener = listener;

		// Rejects null or empty lists before items.get(0) is used.
		if (items == null || items.isEmpty())
		{
			throw new IllegalArgumentException("Word items is null or empty." + items);
		}

		// The adapter starts reading groups at the smallest source id. Example: source ids 12, 10,
		// 11 give offset 10 and 3 groups.
		languageId = findLanguageId(items);
		minLevel = findMinLevel(items);
		itemCount = items.size();
		parentPath = parentInPath;

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// Use custom view container
		View container
				= LayoutInflater.from(parentActivity).inflate(R.layout.dlg_cross_ref, null);

		// Special border view around dialog, which dismiss dialog on touch
		touchOutsideView = container.findViewById(R.id.border_touch_outside);
		touchOutsideView.setOnClickListener(new DismissClickListener(this));

		ExpandableListView list = (ExpandableListView) container.findViewById(R.id.list);
		list.setOnChildClickListener(new ChildClickListener(this));
		list.setOnGroupClickListener(new GroupClickListener(this));

		CrossRefAdapter adapter
				= new CrossRefAdapter(this.dictionary, languageId, minLevel, itemCount, parentPath)
						.loadItems();

		list.setAdapter(adapter);
		// Must run after setAdapter, because it reads the groups back from the list's adapter.
		expandFlaggedGroups(list);

		setContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static int findMinLevel(List items)
	{
		int ret = ((WordItem) items.get(0)).getSourceId();

		for (Iterator each = items.iterator(); each.hasNext();)
		{
			WordItem word = (WordItem) each.next();
			ret = Math.min(ret, word.getSourceId());
		}

		return ret;
	}

	private static void expandFlaggedGroups(ExpandableListView list)
	{
		ExpandableListAdapter adapter = list.getExpandableListAdapter();

		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			Object found = adapter.getGroup(i);
			if (((WordItem) found).isFlipped())
			{
				list.expandGroup(i);
			}
		}
	}

	private static int findLanguageId(List items)
	{
		int ret = ((WordItem) items.get(0)).getListNumber();

		for (Iterator each = items.iterator(); each.hasNext();)
		{
			// Any item whose list number differs from the first item's throws, so the result is
			// the one list number shared by all items.
			if (ret != ((WordItem) each.next()).getListNumber())
			{
				throw new IllegalArgumentException("WordItems placed in different lists");
			}
		}
		return ret;
	}

	/**
	 * Pads the border view by a dimension resource on all four sides, which widens the area where
	 * a tap dismisses the dialog.
	 */
	public final void applyTouchPadding()
	{
		int size = getContext().getResources().getDimensionPixelSize(
				R.dimen.dummy_dlg_touch_outside_border_size);
		touchOutsideView.setPadding(size, size, size, size);
	}
}

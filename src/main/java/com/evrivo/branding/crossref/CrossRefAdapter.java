/*
 * Serves a two-level list of WordItems read from a Dictionary. Groups are the items at positions
 * offset to offset+groupCount-1 under parentPath in list listId. A flipped group's children are
 * the items under that path extended by the group's source id. Until loadItems runs, items are
 * fetched from the dictionary on each request; after it, getTopItem and getChildItem read the
 * cached lists. getChildrenCount briefly reselects the dictionary's list and word index and then
 * restores the previous state. Both levels share one row layout bound through BrandConfig, and the
 * icon, spacer and arrow visibility set the two levels apart.
 */
package com.evrivo.branding.crossref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryState;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ClickEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

/**
 * Expandable adapter over the cross-reference items of a dictionary list.
 */
public final class CrossRefAdapter extends BaseExpandableListAdapter
{
	/**
	 * Added to each group position before reading from the dictionary, so group 0 maps to
	 * dictionary position offset.
	 */
	private final int offset;

	private final int listId;
	/**
	 * Set once in the constructor; loadItems and the list view both take the number of groups from
	 * it.
	 */
	private int groupCount;

	private final Dictionary dictionary;

	/**
	 * List numbers that groups are read under; getChildItem extends a copy of it, so the adapter
	 * never changes this list.
	 */
	private final List parentPath;

	// Cached children
	private ArrayList topItems;
	/**
	 * Holds one ArrayList of children per group. It stays null until loadItems, after which
	 * getChildItem reads from it instead of the dictionary.
	 */
	private ArrayList childItems;

	public CrossRefAdapter(Dictionary dictionary, int listId, int offset, int groupCount, List
			parentPath)
	{
		this.groupCount = groupCount;

		this.offset = offset;
		this.listId = listId;
		this.dictionary = dictionary;
		this.parentPath = parentPath;
	}

	/**
	 * The ClickEvent kept as the view's tag is the per-row holder. Recycled rows reuse it, and
	 * reset() clears what the previous item left before the new item is bound.
	 */
	private View bindItemView(View convertView, WordItem item, Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		ClickEvent imageClickEvent;
		View view;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.dlg_cross_ref_list_item, null);
			imageClickEvent = new ClickEvent(context, view);
			view.setTag(imageClickEvent);
		}
		else
		{
			view = convertView;
			imageClickEvent = (ClickEvent) convertView.getTag();
		}

		imageClickEvent.reset();
		BrandConfig.getInstance().bindItem(imageClickEvent, item, null, dictionary);

		return view;
	}

	private WordItem getTopItem(final int groupPosition)
	{
		WordItem groupWord;
		if (topItems != null)
		{ // cached items
			groupWord = (WordItem) topItems.get(groupPosition);
		}
		else
		{ // read directly from the dictionary
			// Example: with offset 5, group 2 reads dictionary position 7.
			int param = groupPosition + offset;
			groupWord = dictionary.getItemAtPath(listId, parentPath, param);
		}

		return groupWord;
	}

	private WordItem getChildItem(final int groupPosition, final int childPosition)
	{
		WordItem item;
		if (childItems != null)
		{
			item = (WordItem) ((ArrayList) childItems.get(groupPosition)).get(childPosition);
		}
		else
		{
			WordItem groupItem = getTopItem(groupPosition);
			// Only flipped items have children. Asking for a child of any other group fails at
			// once, with the indices, word and part of speech in the message.
			if (!groupItem.isFlipped())
			{
				throw new IllegalStateException("Try get child for group without hierarchy; " +
						groupPosition
						+ "," + childPosition + "," + groupItem.getWord() + " " +
						groupItem.getPartOfSpeech());
			}

			// The child path is parentPath plus the group's source id, and childPosition is used
			// without the offset.
			List listNumbers = new LinkedList(parentPath);
			listNumbers.add(groupItem.getSourceId());
			item = dictionary.getItemAtPath(listId, listNumbers, childPosition);
		}

		return item;
	}

	public final CrossRefAdapter loadItems()
	{
		// The caches are assigned only after the loop, so every getTopItem and getChildItem call
		// inside it still reads the dictionary.
		ArrayList topLevel = new ArrayList(getGroupCount());
		ArrayList chUnfolded = new ArrayList();

		for (int i = 0; i < getGroupCount(); i++)
		{
			topLevel.add(getTopItem(i));
			// Children counts are never cached; getChildrenCount queries the dictionary on every
			// call, even after loading.
			int chsz = getChildrenCount(i);
			ArrayList children = new ArrayList(chsz);
			chUnfolded.add(children);
			for (int j = 0; j < chsz; j++)
			{
				children.add(getChildItem(i, j));
			}
		}

		//  populate adapter
		topItems = topLevel;
		childItems = chUnfolded;
		return this;
	}

	public final Object getChild(int groupPosition, int childPosition)
	{
		return getChildItem(groupPosition, childPosition);
	}

	public final long getChildId(int groupPosition, int childPosition)
	{
		// Ids are child positions, unique only within one group.
		return childPosition;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
		View convertView, ViewGroup parent)
	{

		View view = bindItemView(convertView, getChildItem(groupPosition,
				childPosition), parent.getContext());

		// Children hide the right icon and the arrow and show the left spacer, which indents them
		// under their group.
		view.findViewById(R.id.icon_right).setVisibility(View.GONE);
		view.findViewById(R.id.left_spacer).setVisibility(View.VISIBLE);
		view.findViewById(R.id.arrow).setVisibility(View.GONE);

		return view;
	}

	public final int getChildrenCount(int groupPosition)
	{
		WordItem item = getTopItem(groupPosition);
		int count = 0;
		// A group that is not flipped reports zero children without touching the dictionary.
		if (item.isFlipped())
		{
			Dictionary dictionary = this.dictionary;

			if (!item.isFlipped())
			{
				throw new IllegalArgumentException(
						"WordItem in params should be hierarchy item");
			}

			// Remember the dictionary state so that it can be rolled back
			DictionaryState dictionaryState = DictionaryState.create(dictionary);

			// This changes the dictionary's selected list, path and word index. The snapshot taken
			// just above is restored once the count is read, so other readers of the dictionary
			// see its earlier state.
			dictionary.selectList(item.getListNumber());
			dictionary.resetCurrentPath();

			dictionary.allIdsValid(item.getListItems());

			// select the main word index
			dictionary.selectWordIndex(item.getSourceId());

			// The children count is the word count of the item's own word index.
			count = dictionary.getWordCount();

			// restore state to initial
			dictionaryState.restore();
		}

		return count;
	}

	public final Object getGroup(int groupPosition)
	{
		return getTopItem(groupPosition);
	}

	public final int getGroupCount()
	{
		return groupCount;
	}

	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded,
		View convertView, ViewGroup parent)
	{

		WordItem item = getTopItem(groupPosition);

		View view = bindItemView(convertView, item, parent.getContext());

		view.findViewById(R.id.icon_right).setVisibility(View.GONE);
		view.findViewById(R.id.left_spacer).setVisibility(View.GONE);

		// Only flipped groups show the arrow, and its image follows the expanded state.
		view.findViewById(R.id.arrow)
				.setVisibility(item.isFlipped() ? View.VISIBLE : View.GONE);
		ImageView imageView = (ImageView) view.findViewById(R.id.arrow);
		imageView.setImageResource(isExpanded ? R.drawable.drawer_navigation_collapse
				: R.drawable.drawer_navigation_expand);

		return view;
	}

	public final boolean hasStableIds()
	{
		return true;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}

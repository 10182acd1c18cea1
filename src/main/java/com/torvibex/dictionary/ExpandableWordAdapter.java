/*
 * Presents a CompactTramAdapter as a single-group expandable list. Every child call ignores the
 * group position and delegates by child position to the wrapped adapter, so the group's children
 * are exactly that adapter's items. The group itself carries no data and shows an empty
 * FrameLayout as its header.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;

final class ExpandableWordAdapter extends BaseExpandableListAdapter {
    final WordsFragmentDictionary dictionary;

    final CompactTramAdapter adapter;

    ExpandableWordAdapter(WordsFragmentDictionary dictionary, CompactTramAdapter adapter) {
        this.dictionary = dictionary;
        this.adapter = adapter;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.adapter.getItem(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are the child positions, so the third child has id 2.
        return (long)childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return this.adapter.getView(childPosition, convertView, parent);
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return this.adapter.getCount();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public final int getGroupCount() {
        // There is always exactly one group: its id is 0 and getGroup returns null.
        return 1;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled header view; otherwise it builds an empty FrameLayout on the
        // fragment's activity as a blank header.
        if(convertView == null) {
            convertView = new FrameLayout(this.dictionary.getActivity());
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Renders folder rows from a list whose first entry is the root label, reusing a ClickEvent holder
 * stored in each row's tag. The root row gets its own icon, typeface and style argument; only
 * non-root rows can show a right arrow, and only when showArrows is set.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrivo.core.AppUtils;
import com.evrivo.core.adapter.ClickEvent;

import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;

final class FolderListAdapter extends ArrayAdapter {
    private final boolean showArrows;

    public FolderListAdapter(final Context context,
                             final List folders,
                             final boolean showArrows) {
        super(context, R.layout.list_item_history, R.id.folder_name, folders);
        this.showArrows = showArrows;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final Context context = getContext();
        final View view = super.getView(position, convertView, parent);
        // Recycled rows already carry their holder, so views are looked up once per row view.
        ClickEvent tag = (ClickEvent) view.getTag();
        if (tag == null) {
            tag = new ClickEvent(context, view);
            view.setTag(tag);
        }
        final boolean isRoot = (position == 0);

        // Every visibility is set on each call because a recycled row may come from another
        // position.
        tag.text3View.setVisibility(View.GONE);
        tag.textView.setVisibility(View.VISIBLE);
        TypefaceUtils.setTypefaceStyle(tag.textView, AppUtils.loadTypeface(context, false, isRoot), (isRoot ? 2 : 0));
        tag.icon.setVisibility(View.VISIBLE);
        tag.icon.setImageResource(isRoot ? R.drawable.icn_gray_folder_root : R.drawable.icn_gray_folder);

        // The arrow marks rows whose tap descends a level; callers pass canAddLevel as showArrows.
        if (isRoot || !showArrows) {
            tag.rightIcon.setVisibility(View.GONE);
        } else {
            tag.rightIcon.setVisibility(View.VISIBLE);
            tag.rightIcon.setImageResource(R.drawable.icn_gray_arrow_right);
        }

        return view;
    }
}

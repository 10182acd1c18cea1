/*
 * Adapts a two-level list of DrawerItem objects to an expandable list view for the navigation
 * drawer: entries in groups are the group rows, and each group's children list supplies its child
 * rows. Lookups by AnalyticsEvent compare types by identity, scanning groups and then children.
 * Row views are built or reused by the item's type. They are then filled with icon, title, content
 * description and branding, and get the selected background when the item is the owner's
 * selectedItem. showItem drives the owner's listView, so the owner must already have one.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.core.AppUtils;
import com.evrivo.core.ItemStyle;

import java.util.ArrayList;

public class DrawerAdapter extends BaseExpandableListAdapter
{
    /**
     * Resources of the owner's activity, used to turn color ids into colors for the row
     * backgrounds.
     */
    private Resources resources;

    DrawerController owner;
    private LayoutInflater inflater;
    /**
     * Top-level entries in display order; this is the very list passed to the constructor, so
     * later changes the caller makes to it change what the adapter reports.
     */
    ArrayList groups;

    public DrawerAdapter(DrawerController owner, ArrayList items)
    {
        this.owner = owner;
        resources = owner.activity.getResources();
        groups = items;
        inflater = LayoutInflater.from(owner.activity);
    }

    /**
     * Returns the position of the first group whose type is identical to the argument, or -1 when
     * none is; children are not searched here.
     */
    int indexOfGroup(AnalyticsEvent type)
    {
        for (int i = 0, N = groups.size(); i < N; i++)
            if (((DrawerItem)groups.get(i)).type == type) return i;

        return -1;
    }

    // expands the group of the item and selects the item in the list
    void showItem(DrawerItem item)
    {
        // A child is reached through its parent's group, so expanding that group makes it visible;
        // a top-level item is its own group. The child position comes from indexOf on the parent's
        // children list.
        int groupPos = indexOfGroup(item.parent == null ? item.type : item.parent.type);
        owner.listView.expandGroup(groupPos);
        if (item.parent != null)
            owner.listView.setSelectedChild(groupPos, item.parent.children.indexOf(item), true);
        else
            owner.listView.setSelectedGroup(groupPos);
    }

    /**
     * Tests only children, group by group in order, and returns the first whose type matches; null
     * when no child has the type.
     */
    DrawerItem findChild(AnalyticsEvent type)
    {
        for (int i = 0, N = groups.size(); i < N; i++)
        {
            DrawerItem group = (DrawerItem) groups.get(i);
            for (int j = 0, M = group.children.size(); j < M; j++)
                if (((DrawerItem) group.children.get(j)).type == type) return (DrawerItem) group.children.get(j);
        }
        return null;
    }

    /**
     * The first group with the type, else the first child with it; null when there is none.
     */
    DrawerItem findItem(AnalyticsEvent type)
    {
        int groupPos = indexOfGroup(type);
        return groupPos >= 0 ? groupAt(groupPos) : findChild(type);
    }

    public final DrawerItem groupAt(int pos)
    {
        return (DrawerItem)groups.get(pos);
    }

    public final DrawerItem childAt(int groupPos, int childPos)
    {
        return (DrawerItem) groupAt(groupPos).children.get(childPos);
    }

    /**
     * True as soon as any group, or any child of it, has a type that AnalyticsEvent.matchesAnyOf
     * accepts against the given types; a group is tested before its own children.
     */
    public final boolean hasType(AnalyticsEvent... types)
    {
        for (DrawerItem group : (ArrayList<DrawerItem>) groups)
        {
            if (AnalyticsEvent.matchesAnyOf(group.type, types)) return true;
            for (DrawerItem child : (ArrayList<DrawerItem>) group.children)
                if (AnalyticsEvent.matchesAnyOf(child.type, types)) return true;
        }
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) { return childAt(groupPosition, childPosition); }

    /**
     * A child's id is its position inside its group, so children at the same position in different
     * groups share an id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * The view type comes from the child's AnalyticsEvent, so a recycled convertView is only
     * offered for rows of the same kind; every value returned here must be below the count given
     * by getChildTypeCount.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition)
    {
        return AnalyticsEvent.viewTypeOf(childAt(groupPosition, childPosition).type);
    }

    @Override
    public int getChildTypeCount()
    {
        return AnalyticsEvent.viewTypeCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        DrawerItem item = childAt(groupPosition, childPosition);
        // The type builds the row or reuses convertView; the icon and title ids looked up below
        // must exist in whatever layout it returns.
        convertView = item.type.createChildView(inflater, convertView, parent, item);
        convertView.setContentDescription(item.type.describe(item.tag));

        // The icon is optional; a null icon leaves the image view as the layout or the reused row
        // had it.
        if (item.icon != null)
            ((ImageView)convertView.findViewById(R.id.drawer_child_item_icon)).setImageResource(item.icon);
        TextView tvTitle = (TextView)convertView.findViewById(R.id.drawer_child_item_title);
        // A title containing a newline may wrap, any other title or a null one stays on one line;
        // for example "A\nB" gives setSingleLine(false).
        tvTitle.setSingleLine(item.title == null || !item.title.toString().contains("\n"));
        tvTitle.setText(item.title);
        DrawerController.applyBranding(convertView, tvTitle, owner.activity);

        // Selection is by identity with owner.selectedItem, so only that exact DrawerItem instance
        // gets the selected color.
        int bgColorId = owner.selectedItem == item ? R.color.drawer_list_item_sel_bg : R.color.drawer_item_child_background;
        convertView.setBackgroundDrawable(AppUtils.createInteractiveDrawable(owner.activity,
                resources.getColor(bgColorId),
                ItemStyle.LIST_SUBITEM));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return groupAt(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) { return groupAt(groupPosition); }

    @Override
    public int getGroupCount() { return groups.size(); }

    /**
     * A group's id is its position, the same index getGroup uses.
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Every group shares view type 0, which fits the single type reported by getGroupTypeCount.
     */
    @Override
    public int getGroupType(int groupPosition)
    {
        return 0;
    }

    @Override
    public int getGroupTypeCount()
    {
        return 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        DrawerItem item = groupAt(groupPosition);
        convertView = item.type.createGroupView(inflater, convertView, parent);
        convertView.setContentDescription(item.type.describe(item.tag));

        if (item.icon != null)
            ((ImageView)convertView.findViewById(R.id.drawer_group_item_icon)).setImageResource(item.icon);
        TextView tvTitle = (TextView)convertView.findViewById(R.id.drawer_group_item_title);
        tvTitle.setText(item.title);
        ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow);
        // A group without children hides its arrow with INVISIBLE, so the arrow still takes its
        // space in the layout; otherwise the arrow image and its description show the collapse
        // form when expanded and the expand form when not.
        if (item.children.isEmpty())
        {
            arrow.setVisibility(View.INVISIBLE);
        }
        else
        {
            arrow.setImageResource(isExpanded ? R.drawable.drawer_navigation_collapse : R.drawable.drawer_navigation_expand);
            arrow.setContentDescription(isExpanded ? "collapse" : "expand");
            arrow.setVisibility(View.VISIBLE);
        }
        DrawerController.applyBranding(convertView, tvTitle, owner.activity);

        // Same identity test as for child rows, but an unselected group uses the list background
        // instead of the child background.
        int bgColorId = owner.selectedItem == item ? R.color.drawer_list_item_sel_bg : R.color.drawer_list_bg;
        convertView.setBackgroundDrawable(AppUtils.createListItemDrawable(owner.activity,
                                                                                 resources.getColor(bgColorId)));

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public String toString()
    {
        // Debug text: the class name, then one line per group type, each followed by a "|-- " line
        // for every child type in that group.
        StringBuilder sb = new StringBuilder(getClass().getCanonicalName());
        sb.append("\nitems:");
        for (int i = 0, N = groups.size(); i < N; i++)
        {
            DrawerItem group = (DrawerItem) groups.get(i);
            sb.append("\n ").append(group.type);
            for (int j = 0, M = group.children.size(); j < M; j++)
            {
                DrawerItem child = (DrawerItem) group.children.get(j);
                sb.append("\n |-- ").append(child.type);
            }
        }
        return sb.toString();
    }
}

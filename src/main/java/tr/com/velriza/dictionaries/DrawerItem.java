/*
 * A drawer entry: an AnalyticsEvent type with an optional icon, a title, flags and a tag, linked
 * into a tree through parent and children. Constructors that leave out the icon or title ask the
 * type for them, and the add methods set each child's parent so a lookup can climb from a child to
 * its group.
 */
package tr.com.velriza.dictionaries;

import java.util.ArrayList;
import java.util.Collection;

public final class DrawerItem
{
    public final AnalyticsEvent type;
    Object tag;

    public final Integer icon;
    public final CharSequence title;
    public final int flags;

    public DrawerItem parent;
    ArrayList children;

    public DrawerItem(AnalyticsEvent type)
    {
        this(type, (Object) null);
    }

    public DrawerItem(AnalyticsEvent type, Integer icon, CharSequence title)
    {
        // A null title is replaced by the type's title for a one-element array holding null.
        this(type, icon, title != null ? title : type.titleFor(new Object[]{null}), 0);
    }

    public DrawerItem(AnalyticsEvent type, Integer icon, CharSequence title, int flags)
    {
        this.type = type;
        this.icon = icon;
        this.title = title;
        children = new ArrayList<>();
        this.flags = flags;
    }

    public DrawerItem(AnalyticsEvent type, Object tag)
    {
        // Icon and title are derived from the tag before it is stored, because the this(...) call
        // has to come first; the icon gets the tag wrapped in a one-element array, the title gets
        // the tag itself.
        this(type, type.iconFor(new Object[]{tag}), type.titleFor(tag), 0);
        this.tag = tag;
    }

    public final DrawerItem withTag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    public final DrawerItem addChildren(Collection items)
    {
        children.addAll(items);
        // Each element must be a DrawerItem; any other element makes the cast throw
        // ClassCastException after addAll has already put every element into children.
        for (Object aChildren : items) ((DrawerItem) aChildren).parent = this;
        return this;
    }

    public final DrawerItem addChild(DrawerItem item)
    {
        children.add(item);
        item.parent = this;
        return this;
    }

    public final boolean hasChildren() { return children.size() > 0; }
}

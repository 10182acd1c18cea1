/*
 * Handles a tap on a drawer group: the item's type acts on it first, then only childless groups
 * close the drawer.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
  final DrawerController owner;

  GroupClickListener(DrawerController owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
  {
    DrawerItem item = this.owner.adapter.groupAt(groupPosition);
    item.type.handleClick(this.owner, item);
    // Childless groups consume the click; returning false lets groups with children expand or
    // collapse.
    if (item.children.isEmpty())
    {
      this.owner.closeDrawer();
      return true;
    }
    return false;
  }
}

package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Runs the group action, and closes the drawer for groups without children; returning true stops
 * the list from expanding them.
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
  final DrawerController owner;

  GroupClickListener(DrawerController paramDrawerController)
  {
    this.owner = paramDrawerController;
  }

  @Override
  public final boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    DrawerItem localDrawerItem = this.owner.adapter.groupAt(paramInt);
    localDrawerItem.type.handleClick(this.owner, localDrawerItem);
    // Groups with children return false, so the list expands or collapses them as usual.
    if (localDrawerItem.children.isEmpty())
    {
      this.owner.closeDrawer();
      return true;
    }
    return false;
  }
}

package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Runs the child action, refreshes the rows to show the new selection, then closes the drawer.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener
{
  final DrawerController owner;

  ChildClickListener(DrawerController paramDrawerController)
  {
    this.owner = paramDrawerController;
  }

  @Override
  public final boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    DrawerItem localDrawerItem = this.owner.adapter.childAt(paramInt1, paramInt2);
    localDrawerItem.type.handleClick(this.owner, localDrawerItem);
    this.owner.notifyChanged();
    this.owner.closeDrawer();
    // Returning true marks the click as handled.
    return true;
  }
}

/*
 * Handles a tap on a drawer child row: it looks the item up in the owner's adapter, lets the
 * item's type act on it, refreshes the list and closes the drawer.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener
{
  final DrawerController owner;

  ChildClickListener(DrawerController owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
  {
    DrawerItem item = this.owner.adapter.childAt(groupPosition, childPosition);
    item.type.handleClick(this.owner, item);
    this.owner.notifyChanged();
    this.owner.closeDrawer();
    // Returning true tells ExpandableListView the click is consumed, so it does no default child
    // handling.
    return true;
  }
}

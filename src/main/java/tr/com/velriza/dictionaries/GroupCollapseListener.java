/*
 * Records through DictionarySelector that the collapsed group is no longer expanded, taking the
 * item from the list's current DrawerAdapter.
 */
package tr.com.velriza.dictionaries;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener
{
  final DrawerController owner;

  GroupCollapseListener(DrawerController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onGroupCollapse(int groupPosition)
  {
    DictionarySelector.setGroupExpanded(false, ((DrawerAdapter)this.owner.listView.getExpandableListAdapter()).groupAt(groupPosition));
  }
}

/*
 * Records through DictionarySelector that the expanded group is now expanded, taking the item from
 * the list's current DrawerAdapter.
 */
package tr.com.velriza.dictionaries;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
  final DrawerController owner;

  GroupExpandListener(DrawerController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onGroupExpand(int groupPosition)
  {
    DictionarySelector.setGroupExpanded(true, ((DrawerAdapter)this.owner.listView.getExpandableListAdapter()).groupAt(groupPosition));
  }
}

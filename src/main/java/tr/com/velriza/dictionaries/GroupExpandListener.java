package tr.com.velriza.dictionaries;

import android.widget.ExpandableListView;

/**
 * Reports a group expansion so its open state can be kept across rebuilds.
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
  final DrawerController owner;

  GroupExpandListener(DrawerController paramDrawerController)
  {
    this.owner = paramDrawerController;
  }

  @Override
  public final void onGroupExpand(int paramInt)
  {
    // Reads the list's current adapter, which updateDrawer may have replaced.
    DictionarySelector.setGroupExpanded(true, ((DrawerAdapter)this.owner.listView.getExpandableListAdapter()).groupAt(paramInt));
  }
}

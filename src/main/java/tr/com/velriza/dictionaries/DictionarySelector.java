/*
 * Chooses and reveals the drawer row that matches the host activity's current type, offering
 * several selection variants, and keeps the set of expanded group types across adapter rebuilds.
 * Each variant reads the type from the activity as a DrawerHost and clears the selection when the
 * type is null. On success it stores the row in the controller's selectedItem before showing it.
 * restoreExpandedGroups reads the static set that setGroupExpanded fills, so expansion lasts as
 * long as the class stays loaded.
 */
package tr.com.velriza.dictionaries;

import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashSet;

public final class DictionarySelector {

	/**
	 * Holds group types rather than positions, so a group stays expanded after its position
	 * changes.
	 */
	static final HashSet expandedTypes = new HashSet();

	static void setGroupExpanded(boolean expanded, DrawerItem group) {
		if (expanded) {
			expandedTypes.add(group.type);
		} else {
			expandedTypes.remove(group.type);
		}
	}

	/**
	 * Returns true only when a row was found and shown. When a lookup finds nothing it returns
	 * false and leaves the previous selectedItem in place, whereas a null type clears it.
	 */
	protected static boolean trySelect(DrawerController d) {
		AnalyticsEvent type = ((DrawerHost) d.activity).currentType();
		if (type == null) {
			d.selectedItem = null;
			return false;
		}
		int groupPosition;
		DrawerItem newSelectedItem;
		switch (type) {
			case MY_DICTIONARIES_PRODUCT: {
				final Dictionary2 currentProduct = LaunchApplication.getCurrentProduct();
				groupPosition = d.adapter.indexOfGroup(AnalyticsEvent.MY_DICTIONARIES);
				DrawerItem group = d.adapter.groupAt(groupPosition);
				newSelectedItem = null;
				// Selects the child whose tag equals the current product; with no match
				// newSelectedItem stays null.
				for (int childPosition = 0, size = group.children.size(); childPosition < size; childPosition++) {
					DrawerItem child = (DrawerItem) group.children.get(childPosition);
					if (currentProduct.equals(child.tag)) {
						newSelectedItem = d.adapter.childAt(groupPosition, childPosition);
						break;
					}
				}
				break;
			}
			case MY_DICTIONARIES: {
				groupPosition = d.adapter.indexOfGroup(AnalyticsEvent.MY_DICTIONARIES);
				newSelectedItem = d.adapter.groupAt(groupPosition);
				break;
			}
			case SETTINGS:
			case WISSENSWERTES: {
				// The selection is stored and applied here, yet the method reports false, so
				// callers treat these types as not selected. The row is a group or, as under the
				// Info group of a single-product drawer, a child.
				d.selectedItem = d.adapter.findItem(type);
				d.adapter.showItem(d.selectedItem);
				return false;
			}
			case FIND_DICTIONARY_STATE: {
				final FilterType currentFilter = CatalogFilter.getInstance().getFilter();
				groupPosition = d.adapter.indexOfGroup(AnalyticsEvent.FIND_DICTIONARY);
				DrawerItem group = d.adapter.groupAt(groupPosition);
				newSelectedItem = null;
				// Same search as for products, but children are matched by the active catalog
				// filter.
				for (int childPosition = 0, size = group.children.size(); childPosition < size; childPosition++) {
					DrawerItem child = (DrawerItem) group.children.get(childPosition);
					if (currentFilter.equals(child.tag)) {
						newSelectedItem = d.adapter.childAt(groupPosition, childPosition);
						break;
					}
				}
				break;
			}
			default: {
				newSelectedItem = d.adapter.findItem(type);
				break;
			}
		}
		if (newSelectedItem == null) {
			return false;
		}
		d.adapter.showItem(d.selectedItem = newSelectedItem);
		return true;
	}

	public static boolean trySelectCurrent(DrawerController d) {
		AnalyticsEvent currentType = ((DrawerHost) d.activity).currentType();
		// A type the adapter cannot find clears the selection. The two dictionary types that pass
		// this check then select their group row instead of the found item.
		if (currentType == null || d.adapter.findItem(currentType) == null) {
			d.selectedItem = null;
			return false;
		}
		DrawerItem newSelectedItem;
		switch (currentType) {
			case MY_DICTIONARIES_PRODUCT:
			case MY_DICTIONARIES_MANAGE:
				newSelectedItem = d.adapter.groupAt(d.adapter.indexOfGroup(currentType));
				break;
			default:
				newSelectedItem = d.adapter.findItem(currentType);
				break;
		}
		if (newSelectedItem == null) {
			return false;
		}
		d.adapter.showItem(d.selectedItem = newSelectedItem);
		return true;
	}

	public static boolean trySelectByType(DrawerController d) {
		AnalyticsEvent type = ((DrawerHost) d.activity).currentType();
		if (type == null) {
			d.selectedItem = null;
			return false;
		}
		// History, favorites and a single product select their group row directly; every other
		// type goes through trySelect.
		switch (type) {
			case HISTORY:
			case FAVORITES:
			case MY_DICTIONARIES_PRODUCT: {
				d.selectedItem = d.adapter.groupAt(d.adapter.indexOfGroup(type));
				d.adapter.showItem(d.selectedItem);
				return true;
			}
			default:
				return trySelect(d);
		}
	}

	public static boolean trySelectLogged(DrawerController d) {
		// While a dialog is showing, the selection is left untouched and false is returned.
		if (Dialogs.isDialogShowing())
			return false;
		final AnalyticsEvent type = ((DrawerHost) d.activity).currentType();
		if (type == null) {
			d.selectedItem = null;
			return false;
		}
		try {
			// Missing rows become IllegalStateException, so one catch logs the type, activity and
			// adapter and returns false. The exception is thrown before selectedItem is assigned,
			// so the old selection survives.
			switch (type) {
				case INFO_NEWS:
				case MY_DICTIONARIES_MANAGE:
				case MY_DICTIONARIES_PRODUCT: {
					final int position = d.adapter.indexOfGroup(type);
					if (position < 0)
						throw new IllegalStateException("Group position < 0");
					d.adapter.showItem(d.selectedItem = d.adapter.groupAt(position));
					break;
				}
				default: {
					DrawerItem newSelectedItem = d.adapter.findItem(type);
					if (newSelectedItem == null)
						throw new IllegalStateException("ChildItem == null");
					d.adapter.showItem(d.selectedItem = newSelectedItem);
					break;
				}
			}
			return true;
		} catch (IllegalStateException e) {
			Log.e("shdd", "Select.trySelectOLDAE; type:" + type.toString() + " d.activity:" + d.activity.toString() + " d.adapter:" + d.adapter.toString());
			e.printStackTrace();
			return false;
		}
	}

	static void restoreExpandedGroups(DrawerController d) {
		// Walks the enum in declaration order and skips types whose group is absent from the
		// current adapter, where the index is below zero.
		for (AnalyticsEvent type : AnalyticsEvent.values()) {
			if (expandedTypes.contains(type)) {
				int groupPosition = d.adapter.indexOfGroup(type);
				if (groupPosition >= 0) {
					d.listView.expandGroup(groupPosition);
				}
			}
		}
	}
}

/*
 * Handles a tap on one row of a game's category list by toggling that word or topic in the
 * selection held on SettingsGamesActivityGroups. Words are kept in firstItems and topics in
 * secondItems as JSON, where topics carry an "ierarhy" index path. currentHierarchy is the path of
 * the level on screen. Selecting a row climbs upward, swapping a fully selected level for its
 * parent topic. Deselecting a row under a selected ancestor removes that ancestor and re-adds
 * every sibling down to the tapped row. A flagged row while the product is inactive opens a
 * purchase dialog instead.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.Language;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.RestorePurchasesDialog;
import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.flashcard.ui.FCSettingsFragment;

/**
 * One instance is built with the owning screen and the menu item whose select-all state it
 * updates.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The owning screen, whose selection arrays, current path and adapter this listener reads and
     * rewrites in place.
     */
    final SettingsGamesActivityGroups groups;
    final MenuItem menuItem;

    ItemClickListener(SettingsGamesActivityGroups enclosing, MenuItem menuItem) {
        super();
        this.groups = enclosing;
        this.menuItem = menuItem;
    }
    /**
     * Position indexes allCategories, the entries of the level on screen. Later it is reused as
     * the index to skip while climbing levels.
     */
    @Override
	public final void onItemClick(AdapterView parent, View view, int position, long arg3) {
		Language fromL = Language.fromCode(this.groups.fromLanguage);
		Language toL = Language.fromCode(this.groups.toLanguage);
		ArrayList<Integer> selectedCategories;
		// fall back to the reverse direction
		if (!this.groups.categoryHierarchy.open(fromL, toL)) {
			this.groups.categoryHierarchy.open(toL, fromL);
		}
		
		// The marker is appended only once, so repeated taps do not keep growing the description.
		if (!view.getContentDescription().toString().contains("clicked")) {
			view.setContentDescription(view.getContentDescription() + "clicked");
		}
		// A flagged row while the product is inactive only opens the restore dialog, leaving the
		// selection and the adapter untouched.
		if (!this.groups.productActive && this.groups.allCategories.get(position).getFlag()) {
			Dialog dlg = new RestorePurchasesDialog(this.groups);
	        dlg.setCancelable(true);
	        dlg.show();
		} else {
			if (this.groups.allCategories.get(position).isWordEntry()) {
				JSONObject etj = this.groups.categoryToJson(this.groups.allCategories.get(position));
				// A hit from removeEntry or a selected topic on the current path both mean this
				// tap deselects the word.
				if (this.groups.removeEntry(etj, ItemClickMode.MODE_FIRST) || SettingsGamesActivityGroups.isAncestorSelected(this.groups.secondItems, this.groups.currentHierarchy)) {
					// This branch deselects through a selected ancestor topic, which must be split
					// back into its remaining children.
					if (!this.groups.removeEntry(etj, ItemClickMode.MODE_FIRST) && SettingsGamesActivityGroups.isAncestorSelected(this.groups.secondItems, this.groups.currentHierarchy)) {
						FCSettingsFragment.setSelectAllState(this.menuItem, true);
						
						String currentHierarchyString = SettingsFileHelper.listToHierarchyKey(this
		        				.groups.currentHierarchy);
						JSONArray jsonArray;
						ArrayList<Integer> hierarchySelectedCategories = new ArrayList<Integer>();
						// drop the selected parent topics of the current path
						for (int i = this.groups.secondItems.length() - 1; i >= 0; i--) {
							// Walking from the end keeps unvisited indices valid as removeItemAt
							// drops items. Each dropped topic's path is appended to
							// hierarchySelectedCategories, whose size then sets where the climb
							// stops.
							try {
								jsonArray = this.groups.secondItems.getJSONObject(i).getJSONArray("ierarhy");
								String tempS = SettingsFileHelper.arrayToHierarchyKey(jsonArray);
								// A topic matches when its path key is a prefix of the current
								// path's key, so topics on the current path match.
								if (currentHierarchyString.startsWith(tempS)) {
									this.groups.secondItems = SettingsGamesActivityGroups
											.removeItemAt(this.groups.secondItems, i);
									for (int j = 0; j < jsonArray.length(); j++) {
										hierarchySelectedCategories.add(jsonArray.getInt(j));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
		        		
		    			// The work is done on a copy, so popping levels leaves currentHierarchy,
		    			// the path on screen, unchanged.
		    			ArrayList<Integer> selectedCopy = new ArrayList<Integer>();
		    			ArrayList<Integer> selectedTemp = new ArrayList<Integer>();
		    			for (int i = 0; i < this.groups.currentHierarchy.size(); i++) {
		    				selectedTemp.add(this.groups.currentHierarchy.get(i));
		    			}
		    			selectedCopy.addAll(selectedTemp);
		    			// re-select the siblings on each level below the removed topic
		    			while (selectedCopy.size() != hierarchySelectedCategories.size() - 1) {
		    				// Example: with currentHierarchy [2, 5] and an ancestor path [2], the
		    				// loop runs twice. It first re-adds level [2, 5] except the tapped
		    				// index, then sets position to 5. It then re-adds level [2] except
		    				// index 5 and stops at an empty path.
		    				ArrayList<DictionaryEntry> topicEntries = new ArrayList<DictionaryEntry>();
		    				topicEntries.addAll(this.groups.categoryHierarchy
		    						.search(selectedCopy));
		    				for (int i = 0; i < topicEntries.size(); i++) {
		    					if (i != position) {
		    						// The level's first entry decides whether its siblings are
		    						// words or topics, so each goes to the matching array.
		    						if (topicEntries.get(0).isWordEntry()) {
		    							this.groups.firstItems.put(this.groups
		    									.categoryToJson(topicEntries.get(i)));
		    						} else {
		    							this.groups.secondItems.put(this.groups
		    									.categoryToJson(topicEntries.get(i)));
		    						}
		    					}
		    				}
		    				// The popped element is this level's index within its parent, so it
		    				// becomes the entry skipped one level up.
		    				position = selectedCopy.get(selectedCopy.size() - 1);
		    				selectedCopy.remove(selectedCopy.size() - 1);

		    			}
						SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.UNSELECTED);
					} else {
						// The word was found directly by removeEntry, so only the menu state and
						// the row style change.
						FCSettingsFragment.setSelectAllState(this.menuItem, true);
						SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.UNSELECTED);
					}
				} else {
					// For a plain selection, the word is stored and full levels are then collapsed
					// upward.
					this.groups.firstItems.put(etj);
					SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.SELECTED);
					
					ArrayList<Integer> selectedCategories1 = new ArrayList<Integer>();
	    			// The path is copied because the loop pops it, and popping currentHierarchy
	    			// itself would change the level on screen.
	    			selectedCategories = this.groups.currentHierarchy;
	    			selectedCategories1.addAll(selectedCategories);
	    			// select the parent topics while all their children are selected
					while ((this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories1, true)
							|| this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories1, false))
		    				&& selectedCategories1.size() != 0) {
						// Example: with path [2, 5] and every word of topic 5 selected,
						// pruneChildrenOf runs for [2, 5]. Topic 5 of level [2] is then stored and
						// the path becomes [2]. The loop repeats while level [2] is full too.
						FCSettingsFragment.setSelectAllState(this.menuItem, false);
						this.groups.pruneChildrenOf(selectedCategories1);
		    			ArrayList<Integer> topicParentPath = new ArrayList<Integer>();
		    			ArrayList<DictionaryEntry> topicEntriesRecursive;
		    			JSONObject topicJson;
		    			
		    			for (int i = 0; i < selectedCategories1
		    					.size() - 1; i++) {
		    				topicParentPath.add(selectedCategories1.get(i));
		    			}
		    			// The last path element is the topic's index among its parent's entries,
		    			// which search returns for the shorter path.
		    			int topicToAdd = selectedCategories1
		    					.get(selectedCategories1.size() - 1);
		    			
		    			topicEntriesRecursive = new ArrayList<DictionaryEntry>();
		    			topicEntriesRecursive
		    					.addAll(this.groups.categoryHierarchy
		    							.search(topicParentPath));
		    			topicJson = this.groups
		    					.categoryToJson(topicEntriesRecursive
		    							.get(topicToAdd));
		    			this.groups.secondItems.put(topicJson);
		    			selectedCategories1.remove(selectedCategories1.size() - 1);
		    		}
				}
			} else {
				// Topics mirror the word logic with MODE_SECOND, except that re-added siblings on
				// every level are topics and all go to secondItems.
				JSONObject etj = this.groups.categoryToJson(this.groups.allCategories.get(position));
				if (this.groups.removeEntry(etj, ItemClickMode.MODE_SECOND) || SettingsGamesActivityGroups.isAncestorSelected(this.groups.secondItems, this.groups.currentHierarchy)) {
	        		if (!this.groups.removeEntry(etj, ItemClickMode.MODE_SECOND) && SettingsGamesActivityGroups.isAncestorSelected(this.groups.secondItems, this.groups.currentHierarchy)) {
	        			FCSettingsFragment.setSelectAllState(this.menuItem, true);
	        			
	        			String currentHierarchyString = SettingsFileHelper.listToHierarchyKey(this
		        				.groups.currentHierarchy);
	        			JSONArray jsonArray;
	        			ArrayList<Integer> currentPathSelectedCategories = new ArrayList<Integer>();
						// drop the selected parent topics of the current path
						for (int i = this.groups.secondItems.length() - 1; i >= 0; i--) {
							try {
								jsonArray = this.groups.secondItems.getJSONObject(i).getJSONArray("ierarhy");
								String tempS = SettingsFileHelper
										.arrayToHierarchyKey(jsonArray);
								if (currentHierarchyString.startsWith(tempS)) {
									this.groups.secondItems = SettingsGamesActivityGroups
											.removeItemAt(this.groups.secondItems, i);
									for (int j = 0; j < jsonArray.length(); j++) {
										currentPathSelectedCategories.add(jsonArray.getInt(j));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

		    			ArrayList<Integer> selectedRecursive = new ArrayList<Integer>();
		    			for (int i = 0; i < this.groups.currentHierarchy.size(); i++) {
		    				selectedRecursive.add(this.groups.currentHierarchy.get(i));
		    			}
		    			
						// re-select the siblings on each level below the removed topic
						while (selectedRecursive.size() != currentPathSelectedCategories.size() - 1) {
								// Reads each level's entries into a local list as it climbs, so
								// allCategories keeps the list on screen.
								ArrayList<DictionaryEntry> levelEntries = new ArrayList<DictionaryEntry>();
								levelEntries.addAll(this.groups.categoryHierarchy
		    							.search(selectedRecursive));
							
		    					for (int i = 0; i < levelEntries.size(); i++) {
		    						if (i != position) {
		    							this.groups.secondItems.put(this.groups
		    									.categoryToJson(levelEntries.get(i)));
		    						}
		    					}
							
								// The popped element is the index of the level just handled inside
								// its parent, so it is skipped on the next pass.
								position = selectedRecursive.get(selectedRecursive.size() - 1);
		    					selectedRecursive.remove(selectedRecursive.size() - 1);
		    			}

		    			SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.UNSELECTED);

	        		} else {
	        			FCSettingsFragment.setSelectAllState(this.menuItem, true);
	        			SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.UNSELECTED);
	        		}
	        	} else {
	        		// pruneChildrenFromLevel runs for the tapped index before the topic itself is
	        		// stored.
	        		this.groups.pruneChildrenFromLevel(position);
	        		this.groups.secondItems.put(etj);
	        		SettingsGamesActivityGroups.applyStatusStyle(view, ItemState.SELECTED);

	        		ArrayList<Integer> selectedCategories2 = new ArrayList<Integer>();
	    			selectedCategories = this.groups.currentHierarchy;
	    			selectedCategories2.addAll(selectedCategories);
	    			
	    			// The select-all state is set to false when the level is full of words or
	    			// topics, or when an ancestor on the path is selected; otherwise it is left
	    			// unchanged.
	    			boolean allItemsSelected = this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories2, true);

	    			if(!allItemsSelected) {
	    				allItemsSelected = this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories2, false);
	    				if(allItemsSelected || SettingsGamesActivityGroups.isAncestorSelected(this.groups.secondItems, this.groups.currentHierarchy)) {
	        				FCSettingsFragment.setSelectAllState(this.menuItem, false);
	    				}
	    			} else {
	    				FCSettingsFragment.setSelectAllState(this.menuItem, false);
	    			}
	    			// select the parent topics while all their children are selected
	    			while ((this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories2, true)
	    					|| this.groups.areAllSelected(this.groups.firstItems, this.groups.secondItems, selectedCategories2, false))
		    				&& selectedCategories2.size() != 0) {
	    				FCSettingsFragment.setSelectAllState(this.menuItem, false);
		    			if (this.groups.currentHierarchy.size() != 0) {

		    				// This climb matches the word branch: prune the level, store its
		    				// parent topic, then move one level up.
		    				this.groups.pruneChildrenOf(selectedCategories2);
			    			ArrayList<Integer> topicParentPath = new ArrayList<Integer>();
			    			ArrayList<DictionaryEntry> topicEntriesRecursive;
			    			JSONObject topicJson;

			    			for (int i = 0; i < selectedCategories2
			    					.size() - 1; i++) {
			    				topicParentPath.add(selectedCategories2.get(i));
			    			}
			    			int topicToAdd = selectedCategories2
			    					.get(selectedCategories2.size() - 1);
			    			topicEntriesRecursive = new ArrayList<DictionaryEntry>();
			    			topicEntriesRecursive
			    					.addAll(this.groups.categoryHierarchy
			    							.search(topicParentPath));
			    			topicJson = this.groups
			    					.categoryToJson(topicEntriesRecursive
			    							.get(topicToAdd));
			    			this.groups.secondItems.put(topicJson);
			    			
		    			}
		    			
						// The pop happens on every pass, so the loop ends at the latest once the
						// path is empty.
						selectedCategories2.remove(selectedCategories2.size() - 1);
		    		}
	        	}
			}
			// secondItems is reassigned from the result of removeItemAt, so the adapter must be
			// given the current arrays before it is invalidated.
			this.groups.listAdapter.setTopicEntries(this.groups.secondItems);
			this.groups.listAdapter.setWordEntries(this.groups.firstItems);
			this.groups.listAdapter.notifyDataSetInvalidated();
		}
	}
}

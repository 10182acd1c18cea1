/*
 * Shows one level of a category tree for the vocabulary games and lets the user select or clear
 * that whole level. Selections are stored as two JSON lists of category objects, firstItems and
 * secondItems, each object carrying an "ierarhy" array of child indexes from the root. Ancestry is
 * tested by prefix-matching the hierarchy keys that SettingsFileHelper builds. onCreate loads both
 * lists, onStart opens the GameEngineLoader that the selection checks query, onCreateOptionsMenu
 * builds the adapter and the menu state, and onPause writes both lists back to their files. Going
 * up a level starts a new instance for the parent path and finishes this one.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;
import tr.com.velriza.dictionaries.flashcard.ui.FCSettingsFragment;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;
import tr.com.velriza.dictionaries.registration.DialogButton;

public class SettingsGamesActivityGroups extends ActionBarActivity {
    /**
     * Set to NavigationResult.BACK whenever this screen goes up a level. Being static, it outlives
     * the finished instance.
     */
    public static int navigationState;
    
    /**
     * Holds stored selections at levels made of word entries. removeItemAt replaces this array
     * instead of editing it, so the field always has to be reassigned.
     */
    JSONArray firstItems;
    /**
     * Holds stored topic selections in the same form. A stored node stands for itself and
     * everything beneath it.
     */
    JSONArray secondItems;
    
    /**
     * These are the file keys that onPause writes both lists to, taken from
     * SettingsFileHelper.loadSettings.
     */
    private String firstListKey;
    private String secondListKey;

    String fromLanguage;
    String toLanguage;
    boolean productActive;
    private int sampleType;
    private ListView categoryListView;
    /**
     * Index path from the root to the level on screen, one child index per level. It is empty at
     * the root.
     */
    public ArrayList<Integer> currentHierarchy;
    
    GameCatalogAdapter listAdapter;
    /**
     * Opened in onStart and closed in onStop. search(path) returns the child entries of the node
     * at that path.
     */
    GameEngineLoader categoryHierarchy;
    private String dictionaryId;
    
    /**
     * Children of the displayed level, refreshed on each onStart.
     */
    List<DictionaryEntry> allCategories;
    
    /**
     * 
     * @param context
     * @param categoryIndexes
     * @param fromLanguage
     * @param toLanguage
     * @param productActive
     * @param sampleType
     * @return
     * 
     * This method enables activity to start with arguments.
     */
    public static Intent createIntent(Context context, ArrayList categoryIndexes, String fromLanguage, String toLanguage, boolean productActive, int sampleType) {
        // These extras are read back in onCreate. The nameheader title extra is added separately
        // by openDictionaryFlow.
        Intent intent = new Intent(context, SettingsGamesActivityGroups.class);
        intent.putIntegerArrayListExtra("IERARHY", categoryIndexes);
        intent.putExtra("changedLangFrom", fromLanguage);
        intent.putExtra("changedLangTo", toLanguage);
        intent.putExtra("stateproduct", productActive);
        intent.putExtra("typeofsample", sampleType);
        
        return intent;
    }
    
    /**
     * 
     * @param oldArray
     * @param coll
     * @return
     * @throws JSONException
     * 
     * This method removes an item at a specified index from a JSONArray.
     */
    public static JSONArray removeItemAt(JSONArray oldArray, int coll) throws JSONException {
        // Copies every element except index coll into a new array, so callers must reassign the
        // result. For example, length 3 and coll 1 keep the elements at 0 and 2. An out-of-range
        // index throws before anything is copied.
        if (coll < 0 || coll > oldArray.length() - 1) throw new IndexOutOfBoundsException();
        JSONArray newArray = new JSONArray();
        int size = oldArray.length();
        for (int i = 0; i < size; i++) {
            if (i == coll) continue;
            else newArray.put(oldArray.get(i));
        }
        
        return newArray;
    }
    
    /**
     * 
     * @param category
     * @return a JSONObject
     * 
     * This method converts a category to its JSON form for the current language pair.
     */
    JSONObject categoryToJson(DictionaryEntry category) {
        return category.toJson(fromLanguage, toLanguage);
    }
    
    /**
     * 
     * @param parentDepth
     * 
     * This method removes the stored descendants of the child category at the given index.
     */
    void pruneChildrenFromLevel(int parentDepth) {
        // parentDepth acts as a child index of the current level. With currentHierarchy [2] and
        // parentDepth 3, the prefix is the key of [2] followed by "3.". An entry [2,3,1] (length 3
        // > 2) is removed, while the child [2,3] itself (length 2) is kept.
        String test = SettingsFileHelper.listToHierarchyKey(currentHierarchy) + parentDepth + ".";

        // Walking backwards keeps the indexes still to be visited valid after each removal. A
        // malformed entry is logged and skipped.
        for (int i = firstItems.length() - 1; i >= 0; i--) {
            try {
                JSONArray currentJson = firstItems.getJSONObject(i).getJSONArray("ierarhy");
                if (SettingsFileHelper.arrayToHierarchyKey(currentJson).startsWith(test) && (currentJson.length() > currentHierarchy.size() + 1))
                    firstItems = removeItemAt(firstItems, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The topic list is filtered the same way.
        for (int i = secondItems.length() - 1; i >= 0; i--) {
            try {
                JSONArray currentJson = secondItems.getJSONObject(i).getJSONArray("ierarhy");
                if (SettingsFileHelper.arrayToHierarchyKey(currentJson).startsWith(test) && (currentJson.length() > currentHierarchy.size() + 1))
                    secondItems = removeItemAt(secondItems, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 
     * @param activity
     * @param categoryIndexes
     * @param fromLanguage
     * @param toLanguage
     * @param productActive
     * @param sampleType
     * 
     * This method creates intent and starts with the called activity with specified arguments.
     */
    public static void start(Activity activity, ArrayList categoryIndexes, String fromLanguage, String toLanguage, boolean productActive, int sampleType) {
        Intent intent = createIntent(activity, categoryIndexes, fromLanguage, toLanguage, productActive, sampleType);
        activity.startActivity(intent);
    }
    
    /**
     * 
     * @param ierarchy
     * 
     * This method removes descendants from a certain category, inclusive.
     */
    void pruneChildrenOf(ArrayList ierarchy) {
        // The length test admits any entry at least as long as ierarchy, so the node itself goes
        // too. For [2], the entries [2], [2,0] and [2,0,5] are removed from both lists.
        String test = SettingsFileHelper.listToHierarchyKey(ierarchy);
        for (int i = firstItems.length() - 1; i >= 0; i--) {
            try {
                JSONArray currentJson = firstItems.getJSONObject(i).getJSONArray("ierarhy");
                if (SettingsFileHelper.arrayToHierarchyKey(currentJson).startsWith(test) && currentJson.length() > (ierarchy.size() - 1))
                    firstItems = removeItemAt(firstItems, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = secondItems.length() - 1; i >= 0; i--) {
            try {
                JSONArray currentJson = secondItems.getJSONObject(i).getJSONArray("ierarhy");
                if (SettingsFileHelper.arrayToHierarchyKey(currentJson).startsWith(test) && currentJson.length() > (ierarchy.size() - 1))
                    secondItems = removeItemAt(secondItems, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 
     * @param parentlist
     * @param wordlist
     * @param ierarchy
     * @param emphasize
     * @return
     * 
     * This method indicates whether all categories directly below the given hierarchy
     * are stored in the list chosen by emphasize.
     */
    final boolean areAllSelected(JSONArray parentlist, JSONArray wordlist, List ierarchy, boolean emphasize) {
        boolean result = false;
        ArrayList<Integer> keepCategories = new ArrayList<Integer>();
        
        // countRetained counts the stored direct children of ierarchy; shouldBe is how many
        // children can be selected.
        int countRetained = 0;
        String test = SettingsFileHelper.listToHierarchyKey(ierarchy);
        
        // Depends on categoryHierarchy, which is only open between onStart and onStop.
        List currentCategories = categoryHierarchy.search(ierarchy);
        
        int shouldBe = 0;
        // Without an active product, flagged entries are not selectable, so only unflagged
        // children are expected.
        if (productActive) {
            shouldBe = currentCategories.size();
        } else {
            for (Iterator iterator = currentCategories.iterator(); iterator.hasNext();) {
                DictionaryEntry entry = (DictionaryEntry) iterator.next();
                if (!entry.getFlag()) {
                    shouldBe++;
                }
            }
        }
        
        // emphasize true scans parentlist and false scans wordlist. Callers pass firstItems and
        // secondItems in that order.
        for (int i = 0; i < (emphasize ? parentlist.length() : wordlist.length()); i++) {
            try {
                JSONObject currentCat = emphasize ? parentlist.getJSONObject(i) : wordlist.getJSONObject(i);
                JSONArray currentJson = currentCat.getJSONArray("ierarhy");
                String currentJsonString = SettingsFileHelper.arrayToHierarchyKey(currentJson);
                // A direct child has a key that starts with the level's key and exactly one more
                // index.
                if ((currentJsonString.startsWith(test)) && (ierarchy.size() == currentJson.length() - 1) && productActive) {
                    countRetained++;
                } else if ((currentJsonString.startsWith(test)) && (ierarchy.size() == currentJson.length() - 1) && !productActive) {
                    // The last index of the stored path locates the child in currentCategories, so
                    // a flagged child is not counted.
                    if (!((DictionaryEntry) currentCategories.get(Integer.parseInt(currentJson.getString(currentJson.length() - 1)))).getFlag())
                        countRetained++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Example: four children, one flagged, and no product give shouldBe 3, and stored
        // unflagged children 0, 1 and 3 give a count of 3, so the result is true. A level with no
        // children and nothing stored also returns true. Duplicate entries can push the count past
        // shouldBe and make it false.
        if (countRetained == shouldBe)
            result = true;
        
        return result;
    }
    
    /**
     * 
     * @param jsonobject
     * @param mode
     * @return boolean
     * 
     * This method removes the entry with the same hierarchy from the list chosen by mode.
     */
    boolean removeEntry(JSONObject jsonobject, int mode) {
        // mode picks the list, and paths are compared as the string form of their "ierarhy"
        // arrays. Only the match nearest the end is removed before returning true.
        for (int i = (mode == ItemClickMode.MODE_FIRST) ? firstItems.length() - 1 : secondItems.length() - 1; i >= 0; i--) {
            try {
                JSONObject jsonObject = null;
                if (mode == ItemClickMode.MODE_FIRST)
                    jsonObject = firstItems.getJSONObject(i);
                else jsonObject = secondItems.getJSONObject(i);
                if (jsonObject.getString("ierarhy").equals(jsonobject.getString("ierarhy"))) {
                    if (mode == ItemClickMode.MODE_FIRST)
                        firstItems = removeItemAt(firstItems, i);
                    else secondItems = removeItemAt(secondItems, i);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * 
     * @param v
     * @param status
     * 
     * This method applies certain backgrounds on cells to indicate the changes.
     */
    static void applyStatusStyle(View v, int status) {
        // UNKNOWN and any other unlisted status leave the cell unchanged.
        ImageView iconBg = (ImageView) v.findViewById(R.id.settings_game_catalog_status);
        
        if (status == CatalogStatus.UNSELECTED) {
            iconBg.setImageResource(R.drawable.state_grey);
            v.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (status == CatalogStatus.SELECTED) {
            iconBg.setImageResource(R.drawable.state_green);
            v.setBackgroundColor(Color.parseColor("#d9f3e0"));
        } else if (status == CatalogStatus.PARTIAL) {
            iconBg.setImageResource(R.drawable.state_yellow);
            v.setBackgroundColor(Color.parseColor("#fffdf0"));
        } else if (status == CatalogStatus.UNKNOWN) {
        }
    }
    
    /**
     * 
     * @param secondItems
     * @param ierarchy
     * @return
     * 
     * This method indicates whether the ancestor of a selected dictionary level is selected.
     */
    static boolean isAncestorSelected(JSONArray secondItems, ArrayList ierarchy) {
        // True when any stored topic's key is a prefix of the level's key, meaning the level
        // itself or one of its ancestors is stored. The loop does not stop at the first hit.
        int count = secondItems.length();
        String test = SettingsFileHelper.listToHierarchyKey(ierarchy);
        boolean result = false;
        for (int i = 0; i < count; i++) {
            try {
                JSONArray currentJson = secondItems.getJSONObject(i).getJSONArray("ierarhy");
                if (test.startsWith(SettingsFileHelper.arrayToHierarchyKey(currentJson)))
                    result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * This method navigates one category level up when a back button is pressed.
     */
    private void openDictionaryFlow() {
        // At the root nothing is started, and the activity just finishes.
        if (currentHierarchy.size() != 0) {
            int exceptCat = currentHierarchy.size();
            // The path is shortened in place before the intent is built, so the new instance opens
            // the parent level. Example: [1,4] becomes [1], whose title is entry 1 among the
            // root's children.
            currentHierarchy.remove(exceptCat - 1);
            Intent intent = createIntent(this, currentHierarchy, fromLanguage, toLanguage, productActive, sampleType);
            
            if (currentHierarchy.size() == 0) {
            } else {
                int lastDigit = (Integer) currentHierarchy.get(currentHierarchy.size() - 1);
                final ArrayList parentIerarchy = new ArrayList();
                parentIerarchy.addAll(currentHierarchy);
                parentIerarchy.remove(parentIerarchy.size() - 1);
                List names = categoryHierarchy.search(parentIerarchy);
                
                // The parent's title comes from the grandparent's children. When going back to the
                // root, no nameheader is sent and the default title stays.
                String name = ((DictionaryEntry) names.get(lastDigit)).getHeadword();
                intent.putExtra("nameheader", name);
            }
            startActivity(intent);
        }
        
        // finish runs whether or not a parent was started, and the slide-right animation marks a
        // backward move.
        finish();
        navigationState = NavigationResult.BACK;
        overridePendingTransition(R.anim.settings_slide_right_in, R.anim.settings_slide_right_out);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings_game_vocabulary));
        
        setContentView(R.layout.settings_category);
        Intent parsedIntent = getIntent();
        currentHierarchy = new ArrayList();
        currentHierarchy = parsedIntent.getIntegerArrayListExtra("IERARHY");
        dictionaryId = LaunchApplication.getCurrentProduct().name;
        fromLanguage = getIntent().getExtras().getString("changedLangFrom");
        toLanguage = getIntent().getExtras().getString("changedLangTo");
        productActive = getIntent().getExtras().getBoolean("stateproduct");
        sampleType = getIntent().getExtras().getInt("typeofsample");
        
        categoryListView = (ListView) findViewById(R.id.settings_listview_categories);
        
        try {
            // A missing nameheader gives null, whose length() call throws, and the catch then
            // keeps the default vocabulary title.
            String categoryNameHeader = getIntent().getExtras().getString("nameheader");
            if (categoryNameHeader.length() != 0)
                getSupportActionBar().setTitle(categoryNameHeader);
        } catch (Exception e) {
        }
        
        // The selections are read with a fallback for this dictionary and language pair, while the
        // file keys used for saving come from loadSettings alone.
        Pair pair = SettingsFileHelper.loadSettingsWithFallback(dictionaryId, fromLanguage, toLanguage);
        firstItems = (JSONArray) pair.first;
        secondItems = (JSONArray) pair.second;
        
        firstListKey = (String) SettingsFileHelper.loadSettings(dictionaryId).first;
        secondListKey = (String) SettingsFileHelper.loadSettings(dictionaryId).second;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        MenuItem selectDeselectAll = menu.findItem(R.id.select_deselect_items);
        
        // The click listener receives the select/deselect menu item, which exists only once the
        // menu is inflated here.
        listAdapter = new GameCatalogAdapter(this, currentHierarchy, firstItems, secondItems, fromLanguage, toLanguage, productActive, sampleType);
        categoryListView.setAdapter(listAdapter);
        ItemClickListener listener = new ItemClickListener(this, selectDeselectAll);
        categoryListView.setOnItemClickListener(listener);
        
        // True only when the level is fully stored in neither list and no stored ancestor covers
        // it. That is the same state the select/deselect handler sets after clearing a level.
        boolean deselectAllVisible = !areAllSelected(firstItems, secondItems, currentHierarchy, true)
                && !areAllSelected(firstItems, secondItems, currentHierarchy, false)
                && !isAncestorSelected(secondItems, currentHierarchy);
        
        FCSettingsFragment.setSelectAllState(selectDeselectAll, deselectAllVisible);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes up one level instead of only finishing, and the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openDictionaryFlow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Integer> keepCategories;
        switch (item.getItemId()) {
            case R.id.action_help:
                CommonDialog.create(this,
                                    new DialogBuilder()
                                            .setMessage(Html.fromHtml(getString(R.string.description_topics_and_words)))
                                            .setTitle(getString(R.string.flashcard_dialog_what_to_do))
                                            .setButtons(DialogButton.okOnly()))
                        .showWithTag("games_settings_help");
                
                break;
            case android.R.id.home:
                openDictionaryFlow();
                break;
            case R.id.select_deselect_items:
                // currentCategoryData keeps a copy of the level's children for the row restyling
                // below.
                ArrayList currentHierarchyCopy = new ArrayList();
                currentHierarchyCopy.addAll(currentHierarchy);
                List currentCategoryData = new ArrayList();
                currentCategoryData.addAll(categoryHierarchy.search(currentHierarchy));
                
                // A level counts as selected when all its children are stored in either list or an
                // ancestor is stored. Pressing then clears it; otherwise the press selects it.
                if (areAllSelected(firstItems, secondItems, currentHierarchyCopy, true) || areAllSelected(firstItems, secondItems, currentHierarchyCopy, false) || isAncestorSelected(secondItems, currentHierarchy)) {
                    FCSettingsFragment.setSelectAllState(item, true);
                    String test = SettingsFileHelper.listToHierarchyKey(currentHierarchy);
                    // This removes the level's own entry and everything under it, and the loop
                    // clears deeper entries under each child. After that, only strict ancestors
                    // can still match test below.
                    pruneChildrenOf(currentHierarchy);
                    for (int i = 0; i < allCategories.size(); i++) {
                        pruneChildrenFromLevel(i);
                    }
                    // Deselecting inside a selected ancestor: drop the ancestor and keep its other children
                    for (int p = secondItems.length() - 1; p >= 0; p--) {
                        try {
                            // Example: with stored ancestor [1] and current level [1,4,2], [1] is
                            // removed, then every child of [1,4] except 2 and every child of [1]
                            // except 4 are stored. Everything under [1] thus stays selected except
                            // the current level.
                            if (test.startsWith(SettingsFileHelper.arrayToHierarchyKey(secondItems.getJSONObject(p).getJSONArray("ierarhy")))) {
                                JSONArray currentJson = secondItems.getJSONObject(p).getJSONArray("ierarhy");
                                ArrayList<Integer> currentRemoved = new ArrayList<Integer>();
                                for (int y = 0; y < currentJson.length(); y++) {
                                    currentRemoved.add((Integer) currentJson.get(y));
                                }
                                secondItems = removeItemAt(secondItems, p);
                                
                                keepCategories = new ArrayList();
                                ArrayList ierarchy = new ArrayList();
                                for (int j = 0; j < currentHierarchy.size(); j++) {
                                    ierarchy.add(currentHierarchy.get(j));
                                }
                                keepCategories.addAll(ierarchy);
                                int nextKeep = (Integer) keepCategories.get(keepCategories.size() - 1);
                                keepCategories.remove(keepCategories.size() - 1);
                                // Each pass climbs one level, adding the siblings of nextKeep. It
                                // stops after the children of the removed ancestor have been
                                // added.
                                while (keepCategories.size() != currentRemoved.size() - 1) {
                                    ArrayList filteredCategories = new ArrayList();
                                    filteredCategories.addAll(categoryHierarchy.search(keepCategories));
                                    
                                    for (int x = 0; x < filteredCategories.size(); x++) {
                                        if (x != nextKeep) {
                                            // The first sibling decides the list: word entries go
                                            // to firstItems, others to secondItems.
                                            if (((DictionaryEntry) filteredCategories.get(0)).isWordEntry()) {
                                                firstItems.put(categoryToJson((DictionaryEntry) filteredCategories.get(x)));
                                            } else {
                                                secondItems.put(categoryToJson((DictionaryEntry) filteredCategories.get(x)));
                                            }
                                        }
                                    }
                                    nextKeep = (Integer) keepCategories.get(keepCategories.size() - 1);
                                    keepCategories.remove(keepCategories.size() - 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only rows currently attached to the list view are restyled. With no active
                    // product, flagged categories keep their look.
                    int count = categoryListView.getChildCount();
                    
                    for (int i = 0; i < count; i++) {
                        if (productActive)
                            applyStatusStyle(categoryListView.getChildAt(i), CatalogStatus.UNSELECTED);
                        else if (!((DictionaryEntry) currentCategoryData.get(i)).getFlag())
                            applyStatusStyle(categoryListView.getChildAt(i), CatalogStatus.UNSELECTED);
                    }
                    
                } else {
                    FCSettingsFragment.setSelectAllState(item, false);
                    
                    // Selecting starts from a cleared subtree: the level and all deeper entries
                    // are removed before the new node is added.
                    pruneChildrenOf(currentHierarchy);
                    for (int i = 0; i < allCategories.size(); i++) {
                        pruneChildrenFromLevel(i);
                    }
                    
                    // At the root there is no single node for the level, so each top-level
                    // category is stored as a topic, skipping flagged ones when no product is
                    // active.
                    if (currentHierarchy.size() == 0) {
                        for (int j = 0; j < allCategories.size(); j++) {
                            if (productActive)
                                secondItems.put(categoryToJson((DictionaryEntry) allCategories.get(j)));
                            else if (!((DictionaryEntry) allCategories.get(j)).getFlag())
                                secondItems.put(categoryToJson((DictionaryEntry) allCategories.get(j)));
                        }
                        int count = categoryListView.getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (productActive)
                                applyStatusStyle(categoryListView.getChildAt(i), CatalogStatus.SELECTED);
                            else if (!((DictionaryEntry) allCategories.get(i)).getFlag())
                                applyStatusStyle(categoryListView.getChildAt(i), CatalogStatus.SELECTED);
                        }
                    } else if (currentHierarchy.size() != 0) {
                        ArrayList tmp = new ArrayList();
                        tmp.addAll(currentHierarchy);
                        int lastInt = (Integer) tmp.get(tmp.size() - 1);
                        tmp.remove(tmp.size() - 1);
                        List names = categoryHierarchy.search(tmp);
                        
                        // Below the root the level is stored as one node, found among its parent's
                        // children by the last index.
                        secondItems.put(categoryToJson((DictionaryEntry) names.get(lastInt)));
                        // Collapse fully selected levels into their parent category
                        while ((areAllSelected(firstItems, secondItems, tmp, true) || areAllSelected(firstItems, secondItems, tmp, false)) && tmp.size() != 0) {
                            // When the parent is now full, its children are replaced by the parent
                            // node and the check repeats one level up. Example: storing [1,4]
                            // completes [1], so [1] and its descendants are pruned, [1] is stored,
                            // and tmp becomes empty, ending the loop.
                            pruneChildrenOf(tmp);
                            
                            ArrayList parentIerarchy = new ArrayList();
                            for (int y = 0; y < tmp.size() - 1; y++) {
                                parentIerarchy.add(tmp.get(y));
                            }
                            int lastDigit = (Integer) tmp.get(tmp.size() - 1);
                            
                            ArrayList names2 = new ArrayList();
                            names2.addAll(categoryHierarchy.search(parentIerarchy));
                            secondItems.put(categoryToJson((DictionaryEntry) names2.get(lastDigit)));
                            
                            tmp.remove(tmp.size() - 1);
                            
                        }
                        
                        int count = categoryListView.getChildCount();
                        for (int i = 0; i < count; i++) {
                            applyStatusStyle(categoryListView.getChildAt(i), CatalogStatus.SELECTED);
                        }
                    }
                }
                // removeItemAt swaps in new array objects, so the adapter is handed the current
                // ones after every change.
                listAdapter.setTopicEntries(secondItems);
                listAdapter.setWordEntries(firstItems);
                break;
        }
        // Every item, including unhandled ones, is reported as consumed.
        return true;
    }
    
    /* Save to File */
    @Override
    protected void onPause() {
        super.onPause();
        // Both lists are saved on every pause. Android pauses this activity before creating one it
        // starts, so a parent level opened by openDictionaryFlow is created after the writes.
        AppUtils.writeTextToFile(secondItems.toString() + "", secondListKey);
        AppUtils.writeTextToFile(firstItems.toString() + "", firstListKey);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The loader is reopened on every start because onStop closes it, and allCategories is
        // refreshed from it for the current path.
        categoryHierarchy = GameEngineLoader.forWords(fromLanguage, toLanguage);
        allCategories = new ArrayList();
        allCategories.addAll(categoryHierarchy.search(currentHierarchy));
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (categoryHierarchy != null)
            categoryHierarchy.close();
    }
}

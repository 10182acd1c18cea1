/*
 * Translates a word handed in from outside within the app's own screen. onCreate reads "value" and
 * closes when it is empty, then builds a drawer of products and a TranslationFragment and opens
 * the product chosen by requestedProduct. openProduct registers the product as open, makes sure
 * the engine is loaded, sets the title and subtitle and shows the word in the dictionary's current
 * list. Picking another product in the drawer runs openProduct again. The menu's launch item
 * leaves for the main app at the word shown, and direction flips the translation direction and
 * shows the word again.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.WordItem;
import com.evrivo.core.remote.RemoteDictionaryRegistry;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

/**
 * Open Dictionary API entry (action "&lt;package&gt;.StartTranslateActivity"): translates the word in
 * the "value" extra. The "query" extra names the dictionary ("query://translate/?dictId=ID"); any
 * other query uses the product opened last. The drawer lists the registered products, and picking
 * one translates the word there.
 */
public class StartTranslateActivity extends ActionBarActivity {
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private DictionaryDrawerToggle drawerToggle;
    private TranslationFragment translationFragment;
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The word stays fixed for the activity's life; product and direction switches translate
        // this same word.
        word = getIntent().getStringExtra("value");
        if (TextUtils.isEmpty(word)) {
            finish();
            return;
        }

        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        getLayoutInflater().inflate(R.layout.translation_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
        setContentView(contentView);

        drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerToggle = new DictionaryDrawerToggle(this, this, drawerLayout,
                DictionaryUtils.resolveResourceId(this, R.drawable.ic_drawer));
        drawerLayout.setDrawerListener(drawerToggle);
        drawerList = (ExpandableListView) contentView.findViewById(R.id.left_drawer);
        drawerList.setAdapter(new DrawerExpandableAdapter(this));
        drawerList.setOnGroupClickListener(new GroupClickListener(this));
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child rows are Dictionary2 products; picking the current product only closes the
                // drawer.
                Dictionary2 product = (Dictionary2) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                drawerLayout.closeDrawer(drawerList);
                if (!product.equals(LaunchApplication.getCurrentProduct())) {
                    openProduct(product);
                }
                return true;
            }
        });
        // The first drawer group starts expanded.
        drawerList.expandGroup(0);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment must exist before openProduct, which hands it the word.
        translationFragment = new TranslationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.translation_fragment, translationFragment).commit();
        openProduct(requestedProduct());
    }

    /**
     * The product named by the query's dictId when it is registered, else the current one.
     */
    private Dictionary2 requestedProduct() {
        String query = getIntent().getStringExtra("query");
        if (query != null && query.startsWith("query://translate/")) {
            String id = Uri.parse(query).getQueryParameter("dictId");
            Dictionary2 product = id != null ? DictionaryCatalog.getInstance().findProduct(id) : null;
            // A catalog product that is not registered is ignored, and the current product is used
            // instead.
            if (product != null && RemoteDictionaryRegistry.getProducts().contains(product)) {
                return product;
            }
        }
        // May be null; openProduct then closes the screen.
        return LaunchApplication.getCurrentProduct();
    }

    /**
     * Makes the product current and translates the word with it; closes when it cannot be opened.
     */
    private void openProduct(Dictionary2 product) {
        if (product == null) {
            finish();
            return;
        }
        RemoteDictionaryRegistry.open(product, false);
        EngineController controller = ((LaunchApplication) getApplication()).getEngineController(this);
        // ensureEngine is tried only when the engine is not ready yet; any result other than
        // SUCCESS closes the screen.
        if (!controller.isEngineReady() && controller.ensureEngine(false) != LoadResult.SUCCESS) {
            finish();
            return;
        }
        Dictionary dictionary = controller.getCurrentDictionary();
        getSupportActionBar().setTitle(BrandConfig.getInstance().getDictionaryName(dictionary, getApplicationContext()));
        getSupportActionBar().setSubtitle(word);
        // The word is shown in whichever list the dictionary has selected at this moment.
        translationFragment.showFromArguments(AppUtils.createWordBundle(word, dictionary.getCurrentListIndex()));
        ((android.widget.BaseExpandableListAdapter) drawerList.getExpandableListAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is null when onCreate returned early for an empty word.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first; only items it does not consume reach handleClick.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return handleClick(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * "launch" opens the main app at the word shown, "direction" translates in the other
     * direction; true when the id was one of them.
     */
    final boolean handleClick(int viewId) {
        EngineController controller = ((LaunchApplication) getApplication()).getEngineController(this);
        Dictionary dictionary = controller.getCurrentDictionary();
        switch (viewId) {
            case R.id.launch: {
                WordItem current = translationFragment.translationController != null
                        ? translationFragment.translationController.getCurrentWord() : null;
                // With a known source id (not -1) the main app opens at that entry's real list and
                // source; otherwise it opens at the dictionary's current list.
                Bundle arguments = current != null && current.getSourceId() != -1
                        ? WordsActivity.createLaunchBundleWithPath(LaunchApplication.getCurrentProduct(), current.getRealListId(), null,
                        current.getSourceId(), null)
                        : WordsActivity.createLaunchBundle(LaunchApplication.getCurrentProduct(), dictionary.getCurrentListIndex(), null);
                // NEW_TASK with CLEAR_TASK starts the main app in a fresh task, and this screen
                // then finishes.
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtras(arguments));
                finish();
                return true;
            }
            case R.id.direction:
                // The word is shown again only when the switch returns true; either way the click
                // counts as handled.
                if (dictionary.switchCurrentDirection()) {
                    translationFragment.showFromArguments(AppUtils.createWordBundle(word, dictionary.getCurrentListIndex()));
                }
                return true;
            default:
                return false;
        }
    }
}

/*
 * Shows a single dictionary article from intent extras: once an engine is available it inflates
 * the drawer layout with a translation fragment, resolves which word list and word the extras
 * point to, selects that list, keeps the word's text as the action bar title and hands the item to
 * the fragment. The fragment is looked up by tag first, so list resolution runs only when no
 * fragment exists yet. The drawer's analytics type also comes from the intent.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public class ArticleActivity extends ChildDrawerActivity implements DrawerHost {
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops if the superclass already decided to finish this activity.
        if (isFinishing())
            return;
        EngineController engineController = ((LaunchApplication) getApplication()).getEngineController(this);
        if (!engineController.isEngineReady() && engineController.ensureEngine(false) != LoadResult.SUCCESS) {
            // no engine - close the screen
            finish();
            return;
        }

        // Hardware volume keys adjust media volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // creating base layout, fragment
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        getLayoutInflater().inflate(R.layout.translation_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
        setContentView(contentView);
        if (BrandConfig.getInstance().showsFolders())
            ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
        TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        if (fragment == null) {
            fragment = new TranslationFragment();
            getSupportFragmentManager().beginTransaction().add(
                    R.id.translation_fragment, fragment,
                    "SHDD_TRANSLATION_FRAGMENT").commit();
            Dictionary dictionary = engineController.getDefaultDictionary();
            Intent i = getIntent();
            String type = i.getStringExtra("list_type");
            // list_num is the zero-based position among lists of the requested type, not an
            // absolute list index; idx becomes the item index within the chosen list.
            int plainId = i.getIntExtra("list_num", 0);
            int idx = i.getIntExtra("idx", 0);
            int listCount = dictionary.getListCount();
            int lctrX = 0;
            // falls back to the first list when no matching list is found
            int listIndex = 0;
            // Counts matching lists until the plainId-th one: with types A, B, A, B, type B and
            // list_num 1, the first B at index 1 bumps the counter to 1 and the B at index 3 is
            // chosen. A missing type or too few matches leave list 0.
            for (int j = 0; j < listCount; j++) {
                if (dictionary.getWordList(j).getType().toString().equals(type)) {
                    if (lctrX == plainId) {
                        listIndex = j;
                        break;
                    } else
                        lctrX++;
                }
            }
            Pair<Integer, Integer> pair = new Pair<>(listIndex, idx);
            dictionary.selectList(pair.first);
            WordItem item = Dictionary.createWordItem(pair.first, pair.second);
            // title is assigned only on this path; updateTitle shows whatever it holds.
            title = dictionary.getWordText(item.getSourceId());
            Log.w("shdd", "setTitle: " + title);
            fragment.showFromArguments(AppUtils.createItemBundle(item));
        }
        onChildDrawerSetup(contentView);
    }

    @Override
    protected final void updateTitle() {
        Log.w("shdd", "updateTitle: " + title);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (BrandConfig.getInstance().showsFolders())
            ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public final AnalyticsEvent currentType() {
        // Enum.valueOf throws if the drawer_type extra is absent or is not a constant name.
        return AnalyticsEvent.valueOf(getIntent().getStringExtra("drawer_type"));
    }
}

/*
 * Shows one translation on a phone. It makes sure the engine is loaded, puts translation_activity
 * inside the drawer layout and adds a TranslationFragment under the tag
 * "SHDD_TRANSLATION_FRAGMENT", fed with the intent's extras. Key presses reach that fragment
 * first, and currentType reads "flag_from" from the "flags" bundle to tell history, favourites or
 * dictionary apart.
 */
package com.torvibex.dictionary;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.R;

/**
 * Phone screen for one translation: a TranslationFragment shown with the intent's extras
 * ("type" with "item" or "items", optional "flags").
 */
public class TranslationActivity extends ChildDrawerActivity implements DrawerHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        EngineController engineController = ((LaunchApplication) getApplication()).getEngineController(this);
        // ensureEngine is tried only when the engine is not ready yet; any result other than
        // SUCCESS ends the screen.
        if (!engineController.isEngineReady() && engineController.ensureEngine(false) != LoadResult.SUCCESS) {
            // no engine - close the screen
            finish();
            return;
        }

        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        getLayoutInflater().inflate(R.layout.translation_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
        setContentView(contentView);
        // After recreation the fragment found by its tag keeps its own arguments.
        TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        if (fragment == null) {
            fragment = new TranslationFragment();
            getSupportFragmentManager().beginTransaction().add(
                    R.id.translation_fragment, fragment,
                    "SHDD_TRANSLATION_FRAGMENT").commit();
            // Without extras the fragment is added but given nothing to show.
            if (getIntent().getExtras() != null) {
                fragment.showFromArguments(getIntent().getExtras());
            }
        }
        onChildDrawerSetup(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the translation fragment use the back key first, for example to close the find bar.
        TranslationFragment fragment = (TranslationFragment) getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        // && binds tighter than ||: when the fragment handles the key the result is true;
        // otherwise the activity's default key handling runs.
        return fragment != null && fragment.onBackKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Puts back the action bar icon that the wide search bar hid.
     */
    final void restoreIcon() {
        // A brand with its own icon keeps that icon.
        if (!BrandConfig.getInstance().hasCustomIcon(this)) {
            getSupportActionBar().setIcon(R.drawable.icon);
        }
    }

    /**
     * An article opened from history or favourites belongs to that screen, any other to the
     * dictionary.
     */
    @Override
    public final AnalyticsEvent currentType() {
        Bundle flags = getIntent().getBundleExtra("flags");
        String from = flags != null ? flags.getString("flag_from") : null;
        // flag_from holds an activity class name; calling equals on the constant side also covers
        // a null value.
        if (HistoryActivity.class.getName().equals(from)) {
            return AnalyticsEvent.HISTORY;
        }
        if (FavoritesActivity.class.getName().equals(from)) {
            return AnalyticsEvent.FAVORITES;
        }
        return AnalyticsEvent.MY_DICTIONARIES_PRODUCT;
    }
}

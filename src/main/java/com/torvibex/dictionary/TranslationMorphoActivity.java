package com.torvibex.dictionary;

import android.os.Bundle;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;

import tr.com.velriza.dictionaries.R;

/**
 * Screen that lists the forms of an inflected word (intent extra "item"), shown by a
 * TranslationMorphoFragment.
 */
public class TranslationMorphoActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        EngineController engineController = ((LaunchApplication) getApplication()).getEngineController(this);
        if (!engineController.isEngineReady() && engineController.ensureEngine(false) != LoadResult.SUCCESS) {
            // no engine - close the screen
            finish();
            return;
        }
        setContentView(R.layout.translation_morpho_activity);
        setTitle(R.string.shdd_morphoforms);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportFragmentManager().findFragmentByTag("SHDD_MORPHO_FRAGMENT") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.translation_fragment, new TranslationMorphoFragment(), "SHDD_MORPHO_FRAGMENT").commit();
        }
        BrandConfig.getInstance().onMorphoAttached(this);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

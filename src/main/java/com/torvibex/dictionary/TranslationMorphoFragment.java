package com.torvibex.dictionary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.R;

/**
 * Lists the forms of an inflected word: the intent's "item" is analyzed and the forms are shown in
 * the web view. A word without forms closes the screen.
 */
public class TranslationMorphoFragment extends Fragment {
    ActionBarActivity activity;
    WebView webView;
    MorphoAnalyzer morphology;
    MorphoTranslationView translationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.translation_morpho_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity) getActivity();
        webView = (WebView) getView().findViewById(R.id.web);
        EngineController engine = LaunchApplication.getInstance().getEngineController(activity);
        WordItem item = (WordItem) activity.getIntent().getSerializableExtra("item");
        if (item == null) {
            activity.finish();
            return;
        }
        morphology = new MorphoAnalyzer(engine.getDefaultDictionary(), item.getListNumber(), new MorphoResultCallback(this));
        translationView = new MorphoTranslationView(this, activity, engine, webView);
        translationView.loadDictionary(item.getWord(), null);
    }
}

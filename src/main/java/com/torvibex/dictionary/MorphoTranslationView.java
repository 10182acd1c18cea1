/*
 * TranslationView adapter for the morphology screen in which only loadDictionary does work: it
 * passes the URL to the fragment's morphology analyzer unless the activity is finishing. Page,
 * word and article loading, block switching and refresh do nothing, createView returns the
 * fragment's existing view, and isReady always reports false.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

final class MorphoTranslationView extends TranslationView {
    final TranslationMorphoFragment fragment;

    MorphoTranslationView(final TranslationMorphoFragment fragment, final ActionBarActivity activity, final EngineController engine, final WebView translationView) {
        super(activity, engine, translationView);
        this.fragment = fragment;
    }

    @Override
    public final View createView() {
        return fragment.getView();
    }

    @Override
    public final void loadPage(int offset, String url) {
    }

    @Override
    public final void loadWord(final WordItem word) {
    }

    @Override
    public final void loadArticle(final WordItem word, final String extra, final String keyboard, final ArticleListener listener) {
    }

    @Override
    public final void loadDictionary(String url, final ArticleListener listener) {
        // Skipped while the activity is finishing, so no analysis starts for a screen that is
        // closing.
        if (!fragment.activity.isFinishing()) {
            fragment.morphology.analyze(url);
        }
    }

    @Override
    public final void onSwitchBlockInfo(final JSONObject block) {
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final void refresh() {
    }
}

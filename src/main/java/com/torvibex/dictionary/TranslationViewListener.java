/*
 * Links a TranslationView to TranslationFragment. Page and word loads switch action mode, tag the
 * loading view and inform the tab bar and host callbacks. Article and dictionary loads drive the
 * popup and the translation controller. Block info and refresh work are handed to the UI thread,
 * and those runnables recheck the fragment state when they run. Pronounce and morphology requests
 * reuse the fragment's options menu handler.
 */
package com.torvibex.dictionary;

import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.analytics.ActionType;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.R;

final class TranslationViewListener extends TranslationView {
    final TranslationFragment fragment;

    TranslationViewListener(TranslationFragment fragment, ActionBarActivity activity, EngineController controller, WebView webView) {
        super(activity, controller, webView);
        this.fragment = fragment;
    }

    @Override
    public final View createView() {
        // Returns the fragment's own root view, which is null until the fragment has created it.
        return fragment.getView();
    }

    @Override
    public final void loadPage(int pageNo, String pageTitle) {
        // A page load leaves action mode and, if a host is attached, passes it the page number and
        // title.
        fragment.setActionMode(false);
        if (fragment.callbacks != null)
            fragment.callbacks.showTitle(pageNo, pageTitle);
    }

    @Override
    public final void loadWord(WordItem wordItem) {
        // An idle fragment ignores word loads entirely: no audio stop, progress indicator, tab
        // update or callback happens.
        if (fragment.idle) {
            return;
        }

        fragment.stopAudio();

        fragment.setActionMode(true);

        // On a swipe fragment, the current page's word-of-the-day header is visible only when the
        // loaded word's text equals the word of the day.
        if (BrandConfig.getInstance().showWordOfDayHeader()) {
            Fragment translationFrag = fragment.activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
            if (translationFrag instanceof TranslationSwipeFragment) {
                TextView textView = (TextView) ((TranslationSwipeFragment) translationFrag).
                        pageSwitcher.currentPage().layout.findViewById(R.id.header_word_of_day);
                textView.setVisibility(wordItem.getWord().equals(TranslationFragment.getWordOfTheDay().getWord())
                        ? View.VISIBLE : View.GONE);
            }
        }

        // The word is set as the tag before the runnable is built, so the runnable captures it.
        // Progress then appears after 1111 ms only if no newer word replaced it and action mode is
        // still on.
        fragment.loadingView.setTag(wordItem);
        fragment.handler.postDelayed(new ProgressDelayRunnable(this), 1111L);
        if (fragment.tabBar != null)
            fragment.tabBar.currentWord = wordItem;
        if (fragment.callbacks != null)
            fragment.callbacks.acceptWord(wordItem);
    }

    @Override
    public final void loadArticle(WordItem wordItem, String scrollTo, String selectionLine, ArticleListener listener) {
        // The article listener reaches the embedded translation only when one exists; the popup is
        // shown either way.
        fragment.showPopup(wordItem, scrollTo, selectionLine);
        if (fragment.embeddedTranslation != null) {
            fragment.embeddedTranslation.setArticleListener(listener);
        }
    }

    @Override
    public final void loadDictionary(String callback, final ArticleListener listener) {
        // Nothing is parsed or loaded while menus are blocked, the activity is finishing or the
        // engine is not ready.
        if (fragment.menuBlocked || fragment.activity.isFinishing() || !fragment.dictionaryManager.isEngineReady()) {
            return;
        }

        // Sound and morphology pairs are stored even for an idle fragment; only the loading below
        // is skipped then.
        fragment.pronunciationPair = new SoundIdParser(this, callback).parseSoundId();
        fragment.morphoPair = new LinkIdParser(this, callback).parseLinkId();

        if (fragment.idle) {
            return;
        }

        // Panels are reset before the new translation loads, so old state never mixes with the new
        // article (reset() would clear the article state and make the fragment idle).
        fragment.resetPanels();

        fragment.translationController.loadTranslation(callback);
        fragment.translationController.setArticleListener(listener);

        if (fragment.callbacks != null) {
            fragment.callbacks.wordPicked(fragment.translationController.getCurrentWord());
        }

        // A view is logged through the audio session, with the current product's code, only for
        // words not yet reviewed.
        if (!fragment.translationController.getCurrentWord().isReviewed()) {
            fragment.audioSession.logAction(ActionType.VIEW_ARTICLE,
                    DictionaryType.DICT.getProductCode(LaunchApplication.getCurrentProduct()),
                    fragment.translationController.getCurrentWord().getWord());
        }
    }

    @Override
    public final void onSwitchBlockInfo(JSONObject json) {
        // The runnable checks menuBlocked and finishing again, since both may change before it
        // runs.
        if (fragment.activity != null && !fragment.menuBlocked && !fragment.activity.isFinishing()) {
            fragment.activity.runOnUiThread(new JsonResultRunnable(this, json));
        }
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final void refresh() {
        if (fragment.activity != null && !fragment.menuBlocked && !fragment.activity.isFinishing())
            fragment.activity.runOnUiThread(new InvalidateMenuRunnable(this));
    }

    @Override
    public final void pronounce() {
        // Pronouncing is routed through the menu handler as a synthetic voice item click.
        fragment.onOptionsItemSelected(new ActionMenuItem(fragment.activity, 0, R.id.voice, 0, 0, null));
    }

    @Override
    public final void showMorphology() {
        // Showing the morphology is routed through the menu handler as a synthetic morpho item click.
        fragment.onOptionsItemSelected(new ActionMenuItem(fragment.activity, 0, R.id.morpho, 0, 0, null));
    }
}

/*
 * Swipeable translation view that forwards loading, refresh, pronunciation and morphology to a
 * wrapped TranslationView, and passes the fragment's page switcher and swipe listener to its base
 * class. Its own work happens in loadDictionary, which, after delegating, rebuilds
 * fragment.translateArgs from the current word's arguments. createState returns that object, so
 * the state follows the most recent loadDictionary call.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.TranslateArgs;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.BaseTranslationView;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

final class SwipeTranslationView extends BaseTranslationView {
    final TranslationView delegate;
    final TranslationSwipeFragment fragment;

    SwipeTranslationView(TranslationSwipeFragment fragment, ActionBarActivity activity, EngineController engine, PageSwitcher pageSwitcher, SwipeNavigationListener listener, TranslationView delegate) {
        super(activity, engine, pageSwitcher, listener);
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public final View createView() {
        return fragment.getView();
    }

    @Override
    public final void loadPage(int offset, String url) {
        delegate.loadPage(offset, url);
    }

    @Override
    public final void loadWord(final WordItem word) {
        delegate.loadWord(word);
    }

    @Override
    public final void loadArticle(final WordItem word, final String extra, final String keyboard, final ArticleListener listener) {
        delegate.loadArticle(word, extra, keyboard, listener);
    }

    @Override
    public final void loadDictionary(String url, final ArticleListener listener) {
        delegate.loadDictionary(url, listener);
        WordItem word = fragment.translationController.getCurrentWord();
        fragment.translateArgs = new TranslateArgs(word.getAttributes());
        // For a favourites word, the new arguments drop the favourites mark, and when branding
        // disables favourites navigation they also turn off swiping and running heads.
        if (word.getAttributes().isFromFavourites()) {
            fragment.translateArgs.setFromFavourites(false);
            if (!BrandConfig.getInstance().isFavouritesNavigationEnabled()) {
                fragment.translateArgs.setSwipeAllowed(false);
                fragment.translateArgs.setShowRunningHeads(false);
            }
        }
    }

    @Override
    public final void onSwitchBlockInfo(final JSONObject block) {
        delegate.onSwitchBlockInfo(block);
    }

    @Override
    public final boolean isReady() {
        // Always reports ready, whatever the delegate's state.
        return true;
    }

    @Override
    public final void refresh() {
        delegate.refresh();
    }

    @Override
    public final void pronounce() {
        delegate.pronounce();
    }

    @Override
    public final void showMorphology() {
        delegate.showMorphology();
    }

    @Override
    protected final TranslateArgs createState() {
        // Returns the fragment's object itself, so later changes to fragment.translateArgs are
        // seen here.
        return fragment.translateArgs;
    }
}

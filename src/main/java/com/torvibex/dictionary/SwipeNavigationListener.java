/*
 * Turns a horizontal swipe on the translation screen into showing the previous or next word.
 * onSwipe checks that swiping is allowed and picks the neighbour, either in the current favourites
 * folder or in the current dictionary. It then prepares and animates the page switch, copies the
 * old word's arguments to the new word, notifies the word listener, and shows the new word with
 * the pending flags.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.util.Pair;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.TranslateArgs;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListener;
import com.evrivo.core.adapter.FavoritesAdapter;
import com.evrivo.widget.SwipeListener;

import java.util.List;

public final class SwipeNavigationListener implements SwipeListener {
    final TranslationSwipeFragment fragment;

    public SwipeNavigationListener(TranslationSwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwipe(final boolean forward, float position) {
        // Ignored when the fragment is not swipeable, when a page change is still animating, or
        // when branding turns swipe navigation off.
        if (!fragment.isSwipeable() || fragment.pageSwitcher.isAnimating() || !BrandConfig.getInstance().isSwipeNavigationEnabled()) {
            return;
        }

        WordItem oldWord = fragment.translationController.getCurrentWord();

        if (oldWord.isHidden() || oldWord.isMarked() || !oldWord.getAttributes().isSwipeAllowed()) {
            return;
        }

        WordItem newWord = null;
        // For words opened from favourites, neighbours come from the visible items of the same
        // folder; when no pair is found there, the search dictionary is used instead and the old
        // word loses its favourites mark.
        if (oldWord.getAttributes().isFromFavourites()) {
            List folder = oldWord.getAttributes().getFavouriteFolder();
            Pair pair = FavoritesAdapter.neighborsOf(FavoritesAdapter.filterVisible(
                    FavoritesAdapter.searchFolder(fragment.dictionaryManager.getCurrentDictionary(), fragment.favoritesDb, folder)), oldWord);
            if (pair == null) {
                pair = fragment.dictionaryManager.getEngine().getSearchDictionary().getAdjacentItems(oldWord);
                oldWord.getAttributes().setFromFavourites(false);
            }
            if (pair != null) {
                if (forward) {
                    newWord = (WordItem) pair.second;
                } else {
                    newWord = (WordItem) pair.first;
                }
            }
        } else {
            Pair pair = fragment.dictionaryManager.getCurrentDictionary().getAdjacentItems(oldWord);
            if (forward) {
                newWord = (WordItem) pair.second;
            } else {
                newWord = (WordItem) pair.first;
            }
        }

        // A missing neighbour ends the swipe before any page change.
        if (newWord == null) {
            return;
        }

        fragment.prepareSwipe(newWord);

        fragment.pageSwitcher.animateSwipe(forward, position);

        // When the fallback above ran, the copied arguments already have fromFavourites set to
        // false, so a later swipe from the new word uses the dictionary branch.
        newWord.setAttributes(new TranslateArgs(oldWord.getAttributes()));
        WordListener listener = fragment.dictionaryManager.getListener();
        if (listener != null) {
            listener.wordPicked(newWord);
        }

        // Only the flags entry of the pending arguments is carried over into the new word's
        // bundle.
        Bundle flags = new Bundle();
        if (fragment.pendingArgs.containsKey("flags")) {
            flags.putBundle("flags", fragment.pendingArgs.getBundle("flags"));
        }

        Bundle args = AppUtils.createItemBundleWithExtras(newWord, flags);
        fragment.showFromArguments(args);
    }
}

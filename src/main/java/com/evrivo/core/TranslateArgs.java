/*
 * Holds serializable options for opening a translation, such as running heads, swipe, favourites
 * context and search mode. Flags default to true except selected, zoomed, fromFavourites and
 * swipeBlocked. The copy constructor carries over only running heads, favourites origin, swipe
 * permission and the favourite folder list; every other field keeps its default. toString prints
 * only those copied fields plus swipeBlocked and the search mode.
 */
package com.evrivo.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TranslateArgs implements Serializable {
    private boolean showRunningHeads = true;
    private boolean swipeAllowed = true;
    /**
     * Swipe can be disabled with this flag, this flag overrides swipeAllowed.
     */
    private boolean swipeBlocked = false;
    private boolean fromFavourites = false;

    private boolean scrolled = true;
    private boolean expanded = true;
    private boolean visible = true;
    private boolean selected = false;
    private boolean zoomed = false;
    private boolean playSound = true;
    private boolean highlighted = true;
    private boolean morphology = true;
    private boolean addToHistory = true;

    /**
     * Folder path of the favourite; the setter stores a copy, but the copy constructor shares the
     * source's list object.
     */
    private List favouriteFolder;
    private SearchType searchMode;

    public TranslateArgs() {
        favouriteFolder = new ArrayList();
        searchMode = SearchType.UNDEFINED;
    }

    /**
     * swipeBlocked, searchMode and the display flags are not copied and keep their defaults.
     */
    public TranslateArgs(final TranslateArgs args) {
        favouriteFolder = new ArrayList();
        searchMode = SearchType.UNDEFINED;
        showRunningHeads = args.showRunningHeads;
        fromFavourites = args.fromFavourites;
        swipeAllowed = args.swipeAllowed;
        // Assigns the same list reference, so changes through either object's getter are seen by
        // both.
        favouriteFolder = args.favouriteFolder;
    }

    public final SearchType getSearchMode() {
        return searchMode;
    }

    public final void setSearchMode(SearchType type) {
        searchMode = type;
    }

    public final void setFavouriteFolder(List list) {
        // Copies the list, so later changes to the caller's list do not reach this object.
        favouriteFolder = new ArrayList(list);
    }

    public final void setFromFavourites(boolean val) {
        fromFavourites = val;
    }

    public final void setShowRunningHeads(boolean isShow) {
        showRunningHeads = isShow;
    }

    public final boolean isFromFavourites() {
        return fromFavourites;
    }

    public final void setSwipeAllowed(boolean val) {
        swipeAllowed = val;
    }

    public final boolean isShowRunningHeads() {
        return showRunningHeads;
    }

    public final void setSwipeBlocked(boolean val) {
        swipeBlocked = val;
    }

    public final boolean isSwipeAllowed() {
        // Blocking wins: allowed true with blocked true gives false.
        return swipeAllowed && !swipeBlocked;
    }

    public final List getFavouriteFolder() {
        return favouriteFolder;
    }

    public final String toString() {
        return (new StringBuilder("TranslateArgs{mShowRunningHeads=")).append(showRunningHeads).
                append(", mSwipeAllow=").append(swipeAllowed).append(", mSwipeBlocked=").
                append(swipeBlocked).append(", mFromFavourites=").append(fromFavourites).
                append(", mFavouriteFolder=").append(favouriteFolder).append(", mSearchType=").
                append(searchMode).append('}').toString();
    }

    /** Keep the article scroll position. */
    public final void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    /** Show hidden blocks expanded. */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Show the article. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The word is the selected one of its list. */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The article view is zoomed. */
    public final void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    /** Play the word sound on opening. */
    public final void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /** Highlight the query in the article. */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Highlight the word forms of the query too. */
    public final void setMorphology(boolean morphology) {
        this.morphology = morphology;
    }

    /** Write the word to history. */
    public final void setAddToHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }
}

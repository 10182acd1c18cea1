/*
 * Mutable holder for per-article extras: two lists exposed by reference, running heads, the
 * article's list id and its translation pair. Callers fill the lists through the returned
 * references, since neither list has a setter.
 */
package com.evrivo.translation;

import java.util.ArrayList;
import java.util.List;

public final class ArticleListener {
    private List mUiElementBlocks = new ArrayList();
    private List mFlashCardsLinkList = new ArrayList();
    private RunningHeads mRunningHeads;
    private int mArticleId = -1;
    private ArticleTranslations mTranslations;

    public ArticleListener() {}

    /**
     * Returns the flash-card link list itself, not a copy, so a caller's changes are visible here.
     */
    public final List getArticleData() {
        return mFlashCardsLinkList;
    }

    public final void setRunningHeads(RunningHeads runningHeads) {
        mRunningHeads = runningHeads;
    }

    public final RunningHeads getRunningHeads() {
        return mRunningHeads;
    }

    public final void setArticleId(int articleId) {
        mArticleId = articleId;
    }

    /** The id of the article's entry in its list, -1 before it is known. */
    public final int getArticleId() {
        return mArticleId;
    }

    public final void setTranslations(ArticleTranslations translations) {
        mTranslations = translations;
    }

    /** The translation pair of a favourites article, null while none is known. */
    public final ArticleTranslations getTranslations() {
        return mTranslations;
    }

    /**
     * Returns the UI element block list by reference, like getArticleData.
     */
    public final List getHeaders() {
        return mUiElementBlocks;
    }

    /**
     * Prints only the two lists and the running heads; the id and the translations are left out.
     */
    public final String toString() {
        return (new StringBuilder("AdditionalHtmlInfo{mUiElementBlocks=")).append(mUiElementBlocks).append(", mFlashCardsLinkList=").append(mFlashCardsLinkList).append(", mRunningHeads=").append(mRunningHeads).append('}').toString();
    }
}

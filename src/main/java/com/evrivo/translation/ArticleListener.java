package com.evrivo.translation;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects extra article data; the getters return the live lists, so callers add to them directly.
 */
public final class ArticleListener {
    private List mUiElementBlocks = new ArrayList();
    private List mFlashCardsLinkList = new ArrayList();
    private RunningHeads mRunningHeads;

    public ArticleListener() {}

    public final List getFlashCardsLinkList() {
        return mFlashCardsLinkList;
    }

    public final void setRunningHeads(RunningHeads runningHeads) {
        mRunningHeads = runningHeads;
    }

    public final RunningHeads getRunningHeads() {
        return mRunningHeads;
    }

    public final List getUiElementBlocks() {
        return mUiElementBlocks;
    }

    public final String toString() {
        // Logs show this object under the AdditionalHtmlInfo label.
        return (new StringBuilder("AdditionalHtmlInfo{mUiElementBlocks=")).append(mUiElementBlocks).append(", mFlashCardsLinkList=").append(mFlashCardsLinkList).append(", mRunningHeads=").append(mRunningHeads).append('}').toString();
    }
}

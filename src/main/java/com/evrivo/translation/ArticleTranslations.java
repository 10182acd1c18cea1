/*
 * An immutable holder whose two parts are raw types, stored as passed in. Callers cast the pair's
 * members and the folder segments themselves.
 */
package com.evrivo.translation;

import android.util.Pair;

import java.util.List;

/**
 * The two words of a translation shown by an article opened from favourites, and the favourites
 * folder (its path segments) the article was opened from.
 */
public final class ArticleTranslations {
    private final Pair pair;
    private final List folderId;

    public ArticleTranslations(Pair pair, List folderId) {
        this.pair = pair;
        this.folderId = folderId;
    }

    /** first: the word of the article, second: its translation; both WordItems. */
    public final Pair getPair() {
        return pair;
    }

    public final List getFolderId() {
        return folderId;
    }
}

/*
 * Inspects article blocks through the TranslationController onBlock hook. For a reference block's
 * target or a header's name it stores HtmlRenderer.isInApp in flagged and returns its negation.
 * For any other block it counts calls and returns true only after 101 of them.
 */
package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationController;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.ReferenceBlock;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.translation.html.HtmlRenderer;

final class ArticleBlockFilter extends TranslationController {
    /**
     * Counts only blocks that are neither references nor headers.
     */
    private int counter;
    private boolean flagged;

    public ArticleBlockFilter(Context context, Dictionary dictionary) {
        super(context, dictionary);
        counter = 0;
        flagged = false;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final boolean onBlock(ArticleBlock articleBlock) {
        if (articleBlock instanceof ReferenceBlock || articleBlock instanceof TranslationHeader) {
            boolean inApp;
            if (articleBlock instanceof ReferenceBlock) {
                inApp = HtmlRenderer.isInApp(((ReferenceBlock) articleBlock).target);
            } else if (articleBlock instanceof TranslationHeader) {
                inApp = HtmlRenderer.isInApp(((TranslationHeader) articleBlock).name);
            } else {
                throw new IllegalArgumentException("Method support only InfoBlock & UiElementBlock");
            }
            // Each reference or header overwrites the flag, so isFlagged reflects only the most
            // recent one.
            flagged = inApp;
            return !flagged;
        }
        // The old value is compared before incrementing. The first 101 such blocks see 0 to 100
        // and return false, and the 102nd sees 101 and returns true.
        return counter++ > 100;
    }
}

/*
 * Extends TagWriter so that, when the writer's current block (not the argument) is highlighted, a
 * highlight span sits just inside the outer tag and is closed before it.
 */
package com.evrivo.translation.html;

import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.block.ArticleBlock;

public final class HighlightWriter extends TagWriter {

    public HighlightWriter(HtmlBuilder buffer) {
        super(buffer);
    }

    final void writeClose() {
        if (getBlock().highlighted)
            context.append2("</span>");
        super.writeClose();
    }

    final void writeOpen(ArticleBlock b) {
        super.writeOpen(b);
        if (getBlock().highlighted)
            context.append2("<span shdd-hl>");
    }
}

/*
 * Writes the HTML tags around the current block into an HtmlBuilder and remembers what is open.
 * Two flags are kept apart: inSpan for the outer wrapper, opened by writeOpen and closed by
 * writeClose, and hasClass for the style span from writeSpanStart and writeSpanEnd. Callers can
 * therefore close each one only when it is open. advance steps the current block along the chain.
 */
package com.evrivo.translation.html;

import android.text.TextUtils;

import com.evrivo.branding.BrandConfig;
import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.SpanBlock;

class TagWriter {
    
    private boolean inSpan;
    private boolean hasClass;
    private ArticleBlock block;
    private String closeTag = null;
    private String defaultCloseTag = "";
    private String openTag = "";
    protected HtmlBuilder context;

    public TagWriter(HtmlBuilder buffer) {
        context = buffer;
        inSpan = false;
        hasClass = false;
        closeTag = "</span>";
        openTag = "<span shdd-cref>";
        defaultCloseTag = "</span>";
    }

    void writeClose() {
        context.append2(closeTag);
        setInSpan(false);
    }

    void writeOpen(ArticleBlock b) {
        // A SpanBlock of kind 1 gets a bare span; every other block gets the default opening tag.
        if (b instanceof SpanBlock && ((SpanBlock)b).kind == 1)
            context.append2("<span>");
        else
            context.append2(openTag);
        closeTag = defaultCloseTag;
        setInSpan(true);
    }

    public void setClass(boolean flag) {
        hasClass = flag;
    }

    final void setBlock(ArticleBlock b) {
        block = b;
    }

    public void setInSpan(boolean flag) {
        inSpan = flag;
    }

    /**
     * True when the block may be split at word boundaries and the current word item, if any,
     * allows that.
     */
    public boolean needsWordBreak() {
        return block.breakable && (context.getWordItem() == null || context.getWordItem().allowsWordBreaks());
    }

    public boolean isClass() {
        return hasClass;
    }

    public boolean isInSpan() {
        return inSpan;
    }

    /**
     * At the end of the chain the current block stays on the last one, so getBlock still returns
     * it after a loop ends.
     */
    final boolean advance() {
        if (block.next != null) {
            block = block.next;
            return true;
        }
        return false;
    }

    final ArticleBlock getBlock() {
        return block;
    }

    final void writeSpanStart() {
        String brandStyle = BrandConfig.getInstance().styleFor(block, context.getWordItem().isFromDictionary());
        // The class is "S" plus the style id, so styleId 7 gives "S7"; a non-empty brand style is
        // added inline. A word item must be set.
        context.append2("<span class=\"S").append2(String.valueOf(block.styleId));
        if (!TextUtils.isEmpty(brandStyle)) {
            context.append2("\" style='").append2(brandStyle).append2("'>");
        } else {
            context.append2("\">");
        }
        setClass(true);
    }

    final void writeSpanEnd() {
        context.append2("</span>");
        setClass(false);
    }
}

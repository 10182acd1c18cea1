/*
 * An engine callback that gathers the visible flashcard link blocks of a translation in the order
 * they arrive, skipping hidden ones. onBlock returns true until a block of another kind arrives
 * after at least one link block has been collected; it then returns false.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationController;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.FlashCardLinkBlock;

import java.util.ArrayList;
import java.util.List;

public final class TranslationCollector extends TranslationController {

    private List items;
    public TranslationCollector(Context context, Dictionary dictionary) {
        super(context, dictionary);
        this.items = new ArrayList();
    }

    public final List getItems() {
        return this.items;
    }

    @Override
    public final boolean onBlock(ArticleBlock block) {
        boolean z = true;
        if (block instanceof FlashCardLinkBlock) {
            if (!((FlashCardLinkBlock) block).hidden) {
                this.items.add((FlashCardLinkBlock) block);
            }
        } else if (!this.items.isEmpty()) {
            z = false;
        }
        return z;
    }
}

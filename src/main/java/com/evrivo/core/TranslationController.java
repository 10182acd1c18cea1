/*
 * Builds an article's HTML from native engine callbacks through one HtmlBuilder set up with the
 * dictionary's style infos. The engine reports a state change, then each block through onBlock,
 * then onFinished. fetchTranslation ends building and returns the builder's tag.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.TranslationItem;
import com.evrivo.wrappers.engine.EngineCallback;

public class TranslationController implements EngineCallback {
    private final HtmlBuilder translator;
    private boolean audioEnabled;
    private boolean ready;

    public TranslationController(Context context, Dictionary descriptor) {
        translator = new HtmlBuilder(context);
        translator.setStyleInfos(descriptor.getStyleInfoList());
        translator.setDictionary(descriptor);
    }

    @Override
    public final void onStateChanged(int mode) {
        // Only mode 0 is handled: with audio enabled an empty TranslationItem is passed in,
        // otherwise building begins; other modes are ignored.
        switch (mode) {
            case 0:
                if (audioEnabled) {
                    translator.accept(new TranslationItem());
                } else
                    translator.beginBuilding();
                break;
        }
    }

    public final void addItem(WordItem wordItem) {
        translator.setWordItem(wordItem);
    }

    public final void setAudioEnabled(boolean on) {
        audioEnabled = on;
    }

    @Override
    public boolean onBlock(ArticleBlock block) {
        translator.accept(block);
        // Returns true for every block after handing it to the builder.
        return true;
    }

    public final WordItem getCurrentItem() {
        return translator.getWordItem();
    }

    @Override
    public final void onFinished() {
        ready = true;
    }

    /**
     * Ends building and calls getOutput before reading the tag, so call it after the engine has
     * delivered its blocks.
     */
    public final String fetchTranslation() {
        translator.endBuilding();
        translator.getOutput();
        return translator.getTag();
    }
}

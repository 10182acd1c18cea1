/*
 * Extends TranslationController, so while it is the engine's callback it sees every article block.
 * onBlock copies each block's text into result before the normal handling. getHtml fetches the
 * translation once through fetchTranslation and keeps it.
 */
package com.evrivo.core.remote;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationController;
import com.evrivo.translation.block.ArticleBlock;

/**
 * Collects one translation for a remote caller: the engine streams the article into it and the
 * caller takes the finished HTML and the language pair of the dictionary, or (the word quiz) the
 * article's text in the engine's output mode.
 */
public final class LookupSession extends TranslationController {
    private final Dictionary dictionary;
    private String html;
    /**
     * Grows with every block and is never cleared, so one session serves one lookup.
     */
    private final StringBuilder result = new StringBuilder();

    public LookupSession(final Context context, final Dictionary dictionary) {
        super(context, dictionary);
        this.dictionary = dictionary;
    }

    /**
     * Only a registered (full) application answers remote lookups.
     */
    public final boolean isUnregistered() {
        return !LaunchApplication.hasLicense();
    }

    /**
     * Also keeps the text of each block, the article as the engine's output mode gives it.
     */
    @Override
    public final boolean onBlock(ArticleBlock block) {
        if (block.text != null) {
            result.append(block.text);
        }
        return super.onBlock(block);
    }

    public final String getResult() {
        return result.toString();
    }

    public final synchronized String getHtml() {
        // Synchronized and cached: later calls return the first HTML without fetching again.
        if (this.html == null) {
            this.html = fetchTranslation();
        }
        return this.html;
    }

    public final String getLanguage() {
        return this.dictionary.getCurrentLanguagePair().toString();
    }

    /**
     * Detaches the session from the engine once the reply is on its way.
     */
    public final void complete() {
        // Clears whatever callback the engine holds, not only this session.
        this.dictionary.getEngine().setCallback(null);
    }
}

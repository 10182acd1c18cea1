/*
 * Finds the inflected forms of a word and turns them into an HTML list for a Transformer callback.
 * analyze starts a thread named "morpho", which runs findForms and then buildHtml and calls
 * callback.transform directly on that thread, not on the UI thread. findForms locks the
 * dictionary's engine, takes a DictionaryState snapshot, selects listId, gathers forms through
 * collectForms and restores the snapshot. collectForms reads either raw word-form pairs or the
 * active session's cache, and addForm drops forms whose text is already listed.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryState;
import com.evrivo.core.MorphologyChain;
import com.evrivo.morphology.MorphologyForm;
import com.evrivo.morphology.WordForm;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.Transformer;

/**
 * Finds the forms of an inflected word off the UI thread and hands them, as an HTML list, to the
 * callback. The word is looked at in the given list: the dictionary's own word-form list is used
 * when it has one, otherwise its morphology base. The dictionary's selected list is put back
 * afterwards. A word without forms gives null.
 */
final class MorphoAnalyzer {
    final Dictionary dictionary;
    final int listId;
    final Transformer callback;

    MorphoAnalyzer(Dictionary dictionary, int listId, Transformer callback) {
        this.dictionary = dictionary;
        this.listId = listId;
        this.callback = callback;
    }

    final void analyze(final String word) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // transform receives null when nothing was found, because buildHtml returns null
                // for an empty list.
                callback.transform(buildHtml(word, findForms(word)));
            }
        }, "morpho").start();
    }

    /**
     * Base forms come first and are marked as such; a form met twice is listed once.
     */
    private ArrayList<MorphologyForm> findForms(String word) {
        ArrayList<MorphologyForm> forms = new ArrayList<MorphologyForm>();
        // A null dictionary or an empty word gives an empty list, which buildHtml turns into null
        // without touching the engine.
        if (dictionary == null || TextUtils.isEmpty(word)) {
            return forms;
        }
        // Whitespace around the word is dropped before lookup; buildHtml trims the heading the
        // same way.
        final String text = word.trim();
        // the engine is shared with the UI thread: select, read and put back in one go
        synchronized (dictionary.getEngine()) {
            DictionaryState state = DictionaryState.create(dictionary);
            try {
                dictionary.selectList(listId);
                collectForms(forms, text);
            } finally {
                // The restore is in finally, so the dictionary's earlier selection comes back even
                // when selectList or the lookup throws.
                state.restore();
            }
        }
        return forms;
    }

    private void collectForms(ArrayList<MorphologyForm> forms, String text) {
        // With a morphology pair the engine returns flat word-form data; otherwise the active
        // session's cache analyzes the text, and a missing session or cache gives no forms.
        if (dictionary.hasMorphologyPair(null)) {
            Object[] pairs = dictionary.getWordFormsInternal(text);
            if (pairs != null) {
                // (text, kind) pairs, kind 0 is a base form
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    // Pairs whose elements have other types are skipped without error.
                    if (pairs[i] instanceof String && pairs[i + 1] instanceof Short) {
                        boolean base = ((Short) pairs[i + 1]).shortValue() == 0;
                        // The "base" tag set here is the one isBase looks for when ordering the
                        // HTML.
                        addForm(forms, new WordForm((String) pairs[i], new String[] { base ? "base" : "form" }));
                    }
                }
            }
        } else {
            MorphologyChain chain = dictionary.getActiveSession();
            MorphologyForm[] found = chain != null && chain.getCache() != null ? chain.getCache().analyze(text) : null;
            if (found != null) {
                for (int i = 0; i < found.length; i++) {
                    addForm(forms, found[i]);
                }
            }
        }
    }

    private static void addForm(ArrayList<MorphologyForm> forms, MorphologyForm form) {
        // Null forms and forms with empty text are never added.
        if (form == null || TextUtils.isEmpty(form.text)) {
            return;
        }
        // The first form with a given text wins, so a later duplicate is dropped even if its tags
        // differ.
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).text.equals(form.text)) {
                return;
            }
        }
        forms.add(form);
    }

    private static boolean isBase(MorphologyForm form) {
        // Only WordForm tags can mark a base form; forms of any other MorphologyForm type always
        // count as ordinary forms.
        if (form instanceof WordForm && ((WordForm) form).tags != null) {
            String[] tags = ((WordForm) form).tags;
            for (int i = 0; i < tags.length; i++) {
                if ("base".equals(tags[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    static String buildHtml(String word, ArrayList<MorphologyForm> forms) {
        if (forms.isEmpty()) {
            return null;
        }
        // Both the heading and every item are HTML-encoded, so characters such as < or & in a word
        // appear as text.
        StringBuilder html = new StringBuilder("<html><body><h3>").append(TextUtils.htmlEncode(word.trim())).append("</h3>\n<ul>\n");
        // Pass 0 writes the base forms in bold and pass 1 the rest, each in list order; for
        // example, forms [runs, run(base), ran] give run, runs, ran.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < forms.size(); i++) {
                MorphologyForm form = forms.get(i);
                boolean base = isBase(form);
                if (base == (pass == 0)) {
                    html.append("<li>").append(base ? "<b>" : "").append(TextUtils.htmlEncode(form.text)).append(base ? "</b>" : "").append("</li>\n");
                }
            }
        }
        return html.append("</ul></body></html>").toString();
    }
}

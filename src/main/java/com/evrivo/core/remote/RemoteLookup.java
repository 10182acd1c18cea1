/*
 * Looks up words for remote callers and sends the translation back as HTML or as a rendered image.
 * lookup tries the open dictionary in its current direction, then in the reversed direction, then
 * every other registered dictionary, and reports where the word was found. sendText and sendText's
 * image counterpart sendImage both run processWord, which prepares the item, adds it to the
 * session and translates it, and then runs a ReplyRunnable or a RenderRunnable to produce the
 * reply through the shared service.
 */
package com.evrivo.core.remote;

import android.content.Context;
import android.os.Message;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.AppUtils;
import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.MorphologyManager;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;

public final class RemoteLookup {
    OpenDictionaryAPIService service;
    
    public RemoteLookup(final OpenDictionaryAPIService service) {
        this.service = service;
    }
    
    /**
     * Returns found=true with the item only for a usable hit in the current direction; a hit
     * anywhere else leaves found false and fills dictionaryName and dictionaryIndex instead. If
     * nothing matches, word stays the raw query and dictionaryName stays null.
     */
    public static LookupResult lookup(final Context context, final Dictionary engine, final String query) {
        final LookupResult result = new LookupResult();
        result.word = query;
        WordItem item = engine.buildItemByText(query, -1, true);
        if (isWordUsable(engine, item)) {
            result.found = true;
            result.item = item;
            result.word = item.getWord();
        } else {
            // Saved so the engine can be put back on its original list after the direction switch
            // below.
            int listIndex = engine.getCurrentListIndex();
            if (engine.switchCurrentDirection()) {
                item = engine.buildItemByText(query, -1, true);
                if (isWordUsable(engine, item)) {
                    result.dictionaryName = LaunchApplication.getCurrentProduct().name;
                    result.dictionaryIndex = engine.getCurrentListIndex();
                    // Found only in the reversed direction, so found stays false while the current
                    // product's name and the reversed list index tell the caller where the word
                    // lives.
                    result.found = false;
                    result.item = item;
                    result.word = item.getWord();
                }
                // Restores the original list whether or not the reversed lookup succeeded, so this
                // lookup leaves the caller's engine as it found it.
                engine.selectList(listIndex);
            }
        }
        // Reached only when neither direction of the open dictionary gave a usable item.
        if (!result.found && result.dictionaryName == null) {
            // Look the word up in the other installed dictionaries
            for (final Dictionary2 refreshable : (List<Dictionary2>) RemoteDictionaryRegistry.getDictionaries()) {
                // The open product was already searched above, so it is skipped.
                if (!refreshable.equals(LaunchApplication.getCurrentProduct())) {
                    final LicenseInfo licenseInfo = RemoteDictionaryRegistry.getLicenseInfo(refreshable);
                    // Each candidate gets its own engine, so the caller's engine is left
                    // untouched.
                    final JNIEngine engineForThreading = new JNIEngine();
                    boolean opened;
                    try {
                        opened = DictionaryLoader.openWordBaseOrDemo(context, refreshable, licenseInfo.type == LicenseType.DEMO, licenseInfo.path, engineForThreading);
                    }
                    catch (Exception e2) {
                        // A failure to open is treated like an unopened dictionary and the loop
                        // moves on to the next one.
                        opened = false;
                    }
                    if (opened) {
                        // A morphology manager exists only when the loader has a base for this
                        // dictionary; it is disabled before use, and its chain and the
                        // buildItemByText flag below both depend on whether it exists.
                        final MorphologyManager morphologyManager = DictionaryLoader.hasBaseFor(refreshable) ? new MorphologyManager(context, refreshable) : null;
                        if (morphologyManager != null) {
                            morphologyManager.disable();
                        }
                        final Dictionary dictionary = new Dictionary(context, engineForThreading, (morphologyManager != null) ? morphologyManager.getChain() : null, null, "remote");
                        final int size = dictionary.getListCount();
                        int j;
                        // Finds the first list of type DICTIONARY; if none exists, j ends equal to
                        // size and the dictionary is skipped.
                        for (j = 0; j < size; ++j) {
                            if (dictionary.getWordList(j).getType() == JNIEngine.eWordListType.DICTIONARY) {
                                break;
                            }
                        }
                        if (j < size) {
                            dictionary.selectList(j);
                            item = dictionary.buildItemByText(query, -1, morphologyManager != null);
                            // A miss in the first direction tries the reversed one; j becomes the
                            // reversed list's index on a hit, or size on a miss or a failed
                            // switch, which marks the dictionary as skipped.
                            if (!isWordUsable(dictionary, item)) {
                                if (dictionary.switchCurrentDirection()) {
                                    item = dictionary.buildItemByText(query, -1, morphologyManager != null);
                                    if (isWordUsable(dictionary, item)) {
                                        j = dictionary.getCurrentListIndex();
                                    }
                                    else {
                                        j = size;
                                    }
                                }
                                else {
                                    j = size;
                                }
                            }
                        }
                        // Released before the size check, so every dictionary that was opened is
                        // released, whether or not it matched.
                        dictionary.release();
                        if (morphologyManager != null) {
                            morphologyManager.release();
                        }
                        if (j >= size) {
                            continue;
                        }
                        // The first matching dictionary wins; item is not stored for these
                        // dictionaries and found stays false.
                        result.dictionaryName = refreshable.name;
                        result.dictionaryIndex = j;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Rejects a null word or method, prepares the word for display, adds it to the session and
     * translates it, then either replies with an error or runs codeToExecute and completes the
     * session.
     */
    private void processWord(final Message msg, final Dictionary engine, final LookupSession callback, final WordItem word, final String method,
            final Runnable codeToExecute) {
        if (word == null) {
            throw new IllegalArgumentException("\"word\" param must not be null");
        }
        if (method == null) {
            throw new IllegalArgumentException("\"mode\" param must not be null");
        }
        // These settings apply to the shared item before it is added, so the session receives it
        // already configured.
        word.setMarkedForReview(false);
        word.pin();
        word.setNotFromDictionary();
        word.setPosition(-1);
        word.disableSound();
        word.hideHeader();
        word.getAttributes().setShowRunningHeads(false);
        word.isPlayable = true;
        word.setHasPronunciation(true);
        word.setHidden(true);
        callback.addItem(word);
        engine.translateWordIndex(word.getSourceId());
        // An unregistered session gets an error reply, and codeToExecute never runs nor is
        // complete called.
        if (callback.isUnregistered()) {
            this.service.sendError(msg, "The application is not registered");
        }
        else {
            // codeToExecute, which reads the session's HTML, runs only after the item has been
            // added and translated.
            codeToExecute.run();
            callback.complete();
        }
    }
    
    /**
     * An item counts only if it is valid, exactly matches the query in this engine and has a
     * translation for its source id; any other case returns false.
     */
    private static boolean isWordUsable(final Dictionary engine, WordItem item) {
        if (AppUtils.isValidItem(item)) {
            item.getWord();
            if (AppUtils.isExactMatch(engine, item) && engine.hasTranslation(item.getSourceId())) {
                return true;
            }
            else {
                return false;
            }
        }
        else
            return false;
    }
    
    public final void sendText(final Message msg, final Dictionary engine, final LookupSession callback, final WordItem word,
            final String method) {
        this.processWord(msg, engine, callback, word, method, new ReplyRunnable(this, msg, method, callback));
    }
    
    public final void sendImage(final Message msg, final Dictionary engine, final LookupSession callback, final WordItem word,
            final String method, final int width, final int height) {
        // Sizes are checked before processWord, so an invalid size throws before anything is added
        // to the session.
        if (width <= 0) {
            throw new IllegalArgumentException("\"width\" param must be greater 0");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("\"height\" param must be greater 0");
        }
        this.processWord(msg, engine, callback, word, method, new RenderRunnable(this, width, height, callback, msg, method));
    }
}

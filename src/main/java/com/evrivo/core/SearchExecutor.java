/*
 * Runs one search at a time on a single worker thread and hands the outcome to the Handler's
 * thread. search starts a request when none is current; otherwise it cancels the current one and
 * parks the new one as pending. The posted tasks clear currentRequest and start the pending
 * request, so both fields are read and changed from two threads.
 */
package com.evrivo.core;

import android.os.Handler;

import com.evrivo.search.SearchMode;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class SearchExecutor implements Runnable {
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this executor.
     */
    final Handler handler;
    final ExecutorService executor;
    private final Dictionary dictionary;
    SearchRequest currentRequest;
    SearchRequest pendingRequest;

    SearchExecutor(Dictionary dictionary) {
        this.dictionary = dictionary;
        this.handler = new Handler();
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Needs currentRequest to be set. Each start gives the request a fresh progress listener, and
     * start does nothing once the executor is shut down.
     */
    final void start() {
        this.currentRequest.callback = new SearchProgressListener(this, this.currentRequest);
        if (!executor.isShutdown())
            executor.execute(this);
    }

    /**
     * Cancels both requests before shutting down so a running search can stop early; the loop then
     * blocks the calling thread until the worker exits.
     */
    void shutdown() {
        if (this.currentRequest != null) {
            this.currentRequest.cancel();
        }
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        if (this.executor != null) {
            try {
                this.executor.shutdown();
                // wait until the running search has finished
                while (!this.executor.awaitTermination(50L, TimeUnit.MILLISECONDS)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or already cancelled requests are ignored. A newer request replaces any earlier pending
     * one, so only the last request made while a search runs is started next.
     */
    void search(SearchRequest request) {
        if (request != null && !request.isCancelled()) {
            if (this.currentRequest == null) {
                this.currentRequest = request;
                this.pendingRequest = null;
                start();
            } else {
                // cancel the running search and run this one once it is done
                this.currentRequest.cancel();
                this.pendingRequest = request;
            }
        }
    }

    /**
     * Clears custom lists and selects the request's list first. Wildcard, similar and anagram
     * modes return the dictionary's own result; the other modes return 0 on success and -1
     * otherwise.
     */
    private int performSearch() {
        int result = -1;
        dictionary.clearCustomLists();
        dictionary.selectList(this.currentRequest.listId);
        switch (this.currentRequest.type) {
            case WILDCARD:
                result = dictionary.searchWildcard(this.currentRequest.listId, this.currentRequest.query);
                break;
            case SIMILAR:
                result = dictionary.fuzzySearch(this.currentRequest.query);
                break;
            case ANAGRAM:
                result = dictionary.anagramSearch(this.currentRequest.query);
                break;
            case PICTURE_DICTIONARY_TO:
            case PICTURE_DICTIONARY_FROM: {
                // Looks for an auxiliary-search list with the current list's source language. If
                // the current list is neither dictionary nor catalog, or no such list exists,
                // result stays -1.
                synchronized (dictionary.engine) {
                    WordList currentWordList = dictionary.getCurrentWordList();
                    if (currentWordList.getType() != JNIEngine.eWordListType.DICTIONARY && currentWordList.getType() != JNIEngine.eWordListType.CATALOG)
                        break;
                    int currentListId = currentWordList.getSourceLanguage();
                    int lang = AppUtils.reverseBytes(SettingsStore.getLocalizationCode());
                    int listCount = dictionary.getListCount();
                    int id;
                    for (id = 0; id < listCount; ++id) {
                        WordList wordList = dictionary.getWordList(id);
                        if (wordList.getType() == JNIEngine.eWordListType.AUXILIARY_SEARCH
                                && wordList.getSourceLanguage() == currentListId)
                            break;
                    }
                    if (id >= listCount)
                        break;
                    // The previous index is saved so that a failed auxiliary search goes back to
                    // the list that was selected before switching.
                    int currentListIndex = dictionary.getCurrentListIndex();
                    dictionary.selectList(id);
                    // FROM searches in the current list's source language; TO searches in the
                    // localization code from settings with its bytes reversed.
                    int searchLang = this.currentRequest.type == SearchMode.PICTURE_DICTIONARY_FROM ?
                            currentListId : lang;
                    int listPos = dictionary.searchAuxiliaryList(this.currentRequest.query, searchLang, currentListId);
                    boolean success = listPos >= 0 && listPos < dictionary.getListCount();
                    dictionary.selectList(success ? listPos : currentListIndex);
                    result = success ? 0 : result;
                    break;
                }
            }
            case BY_DICTIONARY_FOR_SEARCH_LIST: {
                synchronized (dictionary.engine) {
                    int listPos = dictionary.searchInDictionaries(this.currentRequest.query);
                    if (listPos >= 0 && listPos < dictionary.getListCount())
                        dictionary.selectList(listPos);
                    // A position of exactly -1 also yields 0, though no list is selected then.
                    if (listPos >= 0 && listPos < dictionary.getListCount() || -1 == listPos)
                        result = 0;
                    break;
                }
            }
            case OXFORD_GRAMMAR:
                synchronized (dictionary.engine) {
                    WordList currentWordList = dictionary.getCurrentWordList();
                    if (currentWordList.getType() != JNIEngine.eWordListType.DICTIONARY && currentWordList.getType() != JNIEngine.eWordListType.CATALOG)
                        break;
                    int currentListId = currentWordList.getSourceLanguage();
                    // A position inside the list range selects that list and yields 0; anything
                    // else keeps the selection and returns -1.
                    int listPos = dictionary.searchAdvancedHeadword(this.currentRequest.query, currentListId);
                    if (listPos >= 0 && listPos < dictionary.getListCount()) {
                        dictionary.selectList(listPos);
                        result = 0;
                    }
                    break;
                }
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    @Override
    public final void run() {
        final SearchRequest skipped = this.currentRequest;
        if (skipped == null || skipped.isCancelled()) {
            // A request cancelled before it ran is released on the Handler's thread so the
            // pending request can start.
            if (skipped != null)
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check skips the release if the Handler thread has already
                        // moved on to another request.
                        if (currentRequest == skipped) {
                            currentRequest = null;
                            search(pendingRequest);
                        }
                    }
                });
            return;
        }
        try {
            // The engine reports progress through this callback during performSearch; the finally
            // block removes it so a later search never reaches an old listener.
            dictionary.engine.callbacks.searchCallback = this.currentRequest.callback;
            SearchRequest requestCache = this.currentRequest;
            final int result = performSearch();

            // If the listener has already marked the request finished, SearchFinishTask was posted
            // and handles completion, so no result is posted.
            if (!requestCache.finished)
                this.handler.post(new SearchResultPoster(this, result));
        } finally {
            dictionary.engine.callbacks.searchCallback = null;
        }
    }
}

/*
 * Sits between the views and a native dictionary engine. ensureEngine opens the dictionaries
 * through DictionaryLoader, releases engineLatch, registers sound and picture sources, applies
 * stored list and localization settings, and creates the HtmlBuilder and LoaderThread; most other
 * methods dereference engine and need that load to have succeeded. Selected words are resolved
 * against history, favorites and list ids, then translated on a single-thread TaggedExecutor so
 * engine work runs one task at a time, while sound lookups use a second executor. Article blocks
 * reach the HtmlBuilder through handleTranslationEvent and onAction, and the finished article is
 * posted to DictionaryHandler for the view.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Message;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.jni.engine.EngineUtils;
import com.evrivo.lookup.DictionaryLookup;
import com.evrivo.lookup.DictionaryRegistry;
import com.evrivo.lookup.sound.SlovoSoundClient;
import com.evrivo.lookup.sound.SoundHandler;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.TranslationView;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.wrappers.engine.Alphabet;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordListPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;

/**
 * Connects the user interface with the dictionary engine.
 */
public final class EngineController {
    /**
     * Runs translation tasks one after another on its single thread; the tag passed to
     * submitWithTag is read back in onAction to decide which view receives the finished article.
     */
    private final TaggedExecutor serialExecutor = new TaggedExecutor(Executors.newSingleThreadExecutor());
    private final DictionaryHandler handler;
    /** Takes the online sound service's data; kept here, since its SoundHandler holds it only weakly. */
    private final DataCallback soundListener = new DataCallback(this, this);
    /**
     * Created with a count of one and counted down on the first successful ensureEngine; it is
     * never recreated, so isEngineReady also checks engine, which release sets to null.
     */
    private CountDownLatch engineLatch;
    private Activity activity;
    private WordListener listener;
    private DictionaryLoader engineLoader;
    private DictionaryDescriptor engine;
    /**
     * The dictionary selected for the opened engine; taken from the engine when not set yet.
     */
    private Dictionary currentDictionary;
    /**
     * While false, handleTranslationEvent and the end-of-article case of onAction drop engine
     * events; it is false only around resetSearch in updateTranslation, so events arriving during
     * that reset are not built or shown.
     */
    private volatile boolean engineReady = true;
    TranslationView translationView;
    private LoaderThread dispatcher;
    private com.evrivo.core.DictionaryType session;
    private HistoryTable wordHistoryStore;
    private FavoritesTable favoritesStore;
    private FlashcardManager flashcard;
    
    /**
     * A separate single thread for sound lookups (CallbackTask), so playback requests do not queue
     * behind translations on serialExecutor.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    
    HtmlBuilder translator;
    
    Context context;
    
    /**
     * Set by markReady and read only by isReady; it is independent of whether the engine is
     * loaded.
     */
    private boolean ready;
    
    /**
     * Finds the dictionary or catalog position of a search result. Hidden regular-search items
     * give null. When the item's real list is a dictionary or catalog, its global id is the
     * position. For a full-text auxiliary list, the path to the global id is followed and the
     * links of its last node are scanned for an entry that BrandConfig.isSameWord matches.
     * Example: path [3, 7, 12] selects lists 3 and 7 and scans the links of node 12. Leaves the
     * dictionary's selected list and path changed.
     */
    public static WordListPosition findMatchingEntry(Dictionary dictionary, WordItem wordItem) {
        JNIEngine.eWordListType type = wordItem.getSearchType();
        if (wordItem.isFromRegularSearch() && EngineUtils.isHidden(dictionary.getEngine().getWordFlags(wordItem.getSourceId())))
            return null;
        int catalogOrDictionary;
        // -1 means no full-text node; both ids must be non-negative below for the path search to
        // run.
        int fullText = -1;
        // For search results, the real list of the item (not the search list it was found in)
        // decides how the global index is read.
        if (type == JNIEngine.eWordListType.REGULAR_SEARCH || wordItem.isFromRegularSearch()) {
            catalogOrDictionary = wordItem.getRealListId();
            JNIEngine.eWordListType dicType = dictionary.getWordList(catalogOrDictionary).getType();
            if (dicType == JNIEngine.eWordListType.DICTIONARY || dicType == JNIEngine.eWordListType.CATALOG) {
                return new WordListPosition(catalogOrDictionary, wordItem.getGlobalId());
            } else if (dicType == JNIEngine.eWordListType.FULL_TEXT_AUXILIARY) {
                fullText = wordItem.getGlobalId();
            } else {
                // Any other list type cannot be mapped, so -1 makes the method return null.
                catalogOrDictionary = -1;
            }
        } else if (type == JNIEngine.eWordListType.FULL_TEXT_AUXILIARY) {
            catalogOrDictionary = wordItem.getRealListId();
            fullText = wordItem.getGlobalId();
        } else {
            catalogOrDictionary = -1;
        }
        if (catalogOrDictionary >= 0 && fullText >= 0) {
            dictionary.selectList(catalogOrDictionary);
            // Resetting after selecting the list makes selectLists below walk the path from a
            // fresh position rather than from wherever the dictionary was left.
            dictionary.resetCurrentPath();
            final List<Integer> treeList = dictionary.getPathsForList(fullText);
            if (treeList.size() > 0) {
                dictionary.selectLists(treeList.subList(0, treeList.size() - 1));
                // The last path element is the node whose links are checked; the earlier elements
                // were selected as its parents.
                int dicTreeId = treeList.get(treeList.size() - 1);
                if (dictionary.getEngine().getLinkCount(dicTreeId) > 0) {
                    for (int index = 0; index < dictionary.getEngine().getLinkCount(dicTreeId); index++) {
                        WordListPosition pos = dictionary.getEngine().getLink(dicTreeId, index);
                        // Links with a negative list or word index are skipped.
                        if (pos.wordIndex >= 0 && pos.listIndex >= 0) {
                            WordItem item = dictionary.getItemByGlobalIndex(pos.listIndex, pos.wordIndex, false);
                            if (BrandConfig.getInstance().isSameWord(item, wordItem)) {
                                return pos;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    public EngineController() {
        // The handler is bound to this controller; the latch starts closed, so isEngineReady stays
        // false until ensureEngine succeeds.
        this.handler = new DictionaryHandler(this);
        engineLatch = new CountDownLatch(1);
    }
    
    public final EngineController setActivity(Activity activity) {
        // An existing activity is replaced only once it is finishing, so a second caller cannot
        // displace a live one.
        if (this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
        }
        return this;
    }

    /**
     * Returns the cached manager unless recreation is forced. Building a new one needs the
     * download prompt not to be due, the dictionary to be ready, and an engine, which
     * ensureEngine(false) may load here as a side effect. Otherwise the cache is cleared and
     * FlashcardManager.EMPTY is returned.
     */
    public final FlashcardManager getFlashcard(boolean isForceRecreate) {
        if ((this.flashcard == null) || isForceRecreate) {
            if (DictionaryUtils.shouldShowDownloadPrompt() || !DictionaryUtils.isDictionaryReady() || (!isEngineReady() && ensureEngine(false) != LoadResult.SUCCESS)) {
                this.flashcard = null;
                return FlashcardManager.EMPTY;
            }
            this.flashcard = new FlashcardManager(LaunchApplication.getCurrentProduct(), engine.getFlashcardDictionary());
            return this.flashcard;
        }
        return this.flashcard;
    }
    
    public final void markReady() {
        ready = true;
    }

    private Message createWordMessage(String word, int listId, int wordId) {
        // Code 13 carries word, listId and wordId in the bundle; callers pass a null word
        // (showPopup) or a word id of -1 (translateFromQuery) when they lack one.
        Message message = Message.obtain(handler, 13);
        message.getData().putString("word", word);
        message.getData().putInt("listId", listId);
        message.getData().putInt("wordId", wordId);
        return message;
    }

    private void runOnExecutor(DictionaryLookup lookupResult, int wordId) {
        // A list with no sound lookup yields null, which is ignored.
        if (lookupResult != null) {
            executor.execute(new CallbackTask(this, lookupResult, wordId));
        }
    }
    
    /**
     * Returns the current dictionary with dicId selected, or null while no engine is open, because
     * getCurrentDictionary returns null then.
     */
    private synchronized Dictionary selectDictionary(int dicId) {
        Dictionary dictionary = getCurrentDictionary();
        if (dictionary != null) {
            dictionary.selectList(dicId);
        } else {
            dictionary = null;
        }
        return dictionary;
    }

    final synchronized void updateTranslation(WordItem item) {
        // Reads the view once and returns before any engine work when no view is attached.
        final TranslationView translationView = this.translationView;
        if (translationView == null) {
            return;
        }
        final Dictionary defaultDictionary = engine.getTranslationDictionary();
        if (item.isFromDictionary()) {
        	if (this.translationView == null){
        		return;
        	}
            // A view that is not active gets the item's scrolled and expanded flags cleared before
            // the word is loaded.
            if (!this.translationView.isActive()) {
                item.getAttributes().setScrolled(false);
                item.getAttributes().setExpanded(false);
            }
            this.translationView.setCurrentWord(item);
            this.translationView.setActive(true);
            this.translationView.loadWord(item);
            // The list number is mapped only after loadWord, so the view sees the item's original
            // list while the engine below uses the mapped one.
            item.setListNumber(BrandConfig.getInstance().mapListId(engine, item.getListNumber()));
        }
        // engineReady is dropped around resetSearch; see the field.
        this.engineReady = false;
        defaultDictionary.resetSearch();
        this.engineReady = true;
        // The translator must hold the item before the task runs, because TranslateRunnable reads
        // it back when the article ends.
        this.translator.setWordItem(item);
        defaultDictionary.selectList(item.getListNumber());
        defaultDictionary.resetCurrentPath();
        int dicKey;
        // A dictionary item with a search hit that is not yet known translates at the hit's found
        // index. Everything else uses the source id after selecting the parent lists of its global
        // id. Example: path [5, 9] selects list 5 only; a one-element path selects nothing.
        if (item.isFromDictionary() && item.getEntry() != null && item.getEntry().foundIndex != -1 && !item.getEntry().isKnown) {
            dicKey = item.getEntry().foundIndex;
        } else {
            dicKey = item.getSourceId();
            List<Integer> treeList = defaultDictionary.getPathsForList(item.getGlobalId());
            if (treeList.size() > 1) {
                defaultDictionary.selectLists(treeList.subList(0, treeList.size() - 1));
            }
        }
        // Submitted without a tag, unlike translateWord, so onAction falls back to the attached
        // view.
        this.serialExecutor.submit(new SelectWordRunnable(this, defaultDictionary, dicKey, translationView));
    }

    /**
     * Resolves the word item against history and the engine, then shows its translation.
     * @param item the wordItem received from the search engine
     */
    final void prepareAndUpdate(WordItem item) {
        updateTranslation(resolveWordItem(item));
    }

    final void writeBytesAsync(Dictionary dictionary, int startOffset, int endOffset, byte[] speexBuf) {
        // Runs on the dispatcher, which exists only after a successful ensureEngine and is null
        // after release; startOffset and endOffset become the task's offset and length.
        post(new DictionaryWriteRunnable(this, dictionary, speexBuf, startOffset, endOffset));
    }

    /** Passes a message to the attached translation view, if any. */
    public static void showMessage(EngineController controller, int code, String text) {
        if (controller.translationView != null) {
            controller.translationView.showMessage(code, text);
        }
    }

    static void loadSpeexData(EngineController controller, Dictionary dictionary, byte[] data) {
        // Writes the buffer, then calls getLocalizedWordIndex with 1 and 1.
        controller.writeBytesAsync(dictionary, 1, 1, data);
    }

    static void translateItem(EngineController controller, WordItem item) {
        if (item != null) {
            controller.updateTranslation(item);
        }
    }

    /**
     * Stores the item in history and, when the engine can locate it,
     * replaces it by its normalized form carrying over the search state.
     */
    private WordItem resolveWordItem(WordItem item) {
        // With history disabled, the item is only marked unresolved and returned otherwise
        // unchanged.
        if (BrandConfig.getInstance().isHistoryEnabled(item)) {
            try {
                // normalizeWordItem may open the engine through getDefaultDictionary.
                WordItem normalized = normalizeWordItem(BrandConfig.getInstance().resolveEntry(item));
                // Only items with a positive rank go into history and can replace the original.
                if (normalized.getRank() > 0) {
                    // Stores are opened lazily and are closed and cleared by release, so they
                    // reopen on the next call.
                    if (wordHistoryStore == null) wordHistoryStore = new HistoryTable(context);
                    wordHistoryStore.open().addItem(normalized);
                    JNIEngine.eWordListType type = item.getSearchType();
                    // Only search results that still map to a dictionary position are replaced;
                    // the normalized copy then takes over the search type, entry, tags and label
                    // and is marked. findMatchingEntry changes the default dictionary's selected
                    // list.
                    if ((type == JNIEngine.eWordListType.REGULAR_SEARCH
                            || type == JNIEngine.eWordListType.FULL_TEXT_AUXILIARY
                            || item.isFromRegularSearch())
                            && findMatchingEntry(getDefaultDictionary(), item) != null) {
                        normalized.setSearchType(item.getSearchType());
                        normalized.setFromRegularSearch(item.isFromRegularSearch());
                        normalized.setEntry(item.getEntry());
                        normalized.setMarked(true);
                        normalized.setTags(item.getTags());
                        normalized.setLabel(item.getLabel());
                        normalized.unresolved = false;
                        item = normalized;
                    }
                }
                if (!BrandConfig.getInstance().isFavoritesDisabled()) {
                    if (favoritesStore == null) favoritesStore = new FavoritesTable(context);
                    // Favorites get the normalized item whatever its rank.
                    favoritesStore.open().updateItem(normalized);
                }
            } catch (SQLiteException e) {
                // A database error is printed, and the item is returned as far as it was resolved
                // before the error.
                e.printStackTrace();
            }
        } else {
            item.unresolved = true;
        }
        return item;
    }
    
    /**
     * Needs an open engine; ensureEngine calls it after clearing currentDictionary, so the current
     * dictionary is derived from the new engine.
     */
    private void applyDictionarySettings() {
        Dictionary defaultDictionary = engine.getSearchDictionary();
        if (defaultDictionary != null) {
            BrandConfig.getInstance().applyDictionary(context, defaultDictionary);
        }
       	// -1 means no stored list. A stored list index is selected only if the engine has that
       	// dictionary list; otherwise the search dictionary becomes the current one.
       	int defaultListId = SettingsStore.getActiveListIndex();
        if (defaultListId != -1) {
        	if (engine.getDictionaryLists().contains(defaultListId)) {
            	getCurrentDictionary().selectList(defaultListId);
        	} else {
        		currentDictionary = defaultDictionary;
        	}
        }
        if (defaultDictionary != null) {
            int language = SettingsStore.getLocalizationCode();
            int interface_count = defaultDictionary.getLocalizationCount();
            // A stored code of 0, or a dictionary without localizations, leaves localization as it
            // is.
            if (language != 0 && interface_count > 0) {
                int i;
                int languageIndex = 0;
                for (i = 0; i < interface_count; i++) {
                	// Dictionary codes are byte-reversed before comparison; with no match the
                	// index stays 0, the first localization.
                	if (AppUtils.reverseBytes(defaultDictionary.getLocalizationCode(i)) == language) {
                		languageIndex = i;
                		break;
                	}
                }
                if (i >= interface_count) {
                    languageIndex = 0;
                }
                defaultDictionary.setLocalization(languageIndex);
                // The other four dictionaries follow the search dictionary's current list and
                // localization; absent ones are skipped.
                Dictionary[] arrayOfDictionary = new Dictionary[] {
                		engine.getFirstDictionary(), engine.getTranslationDictionary(),
                		engine.getSecondDictionary(), engine.getFlashcardDictionary()
                };
                for (Dictionary dic : arrayOfDictionary) {
                	if (dic != null) {
                		dic.selectList(defaultDictionary.getCurrentListIndex());
                		dic.setLocalization(languageIndex);
                	}
                }
            }
        }
        // Font size, font scale and the remaining settings are reloaded at the end, after any
        // engine changes.
        SettingsStore.loadFontSize(context); SettingsStore.loadFontScale(context);
        SettingsStore.loadSettings(context);
    }
    
    /**
     * Only Chinese, Japanese and Korean source items are changed, and then on a copy. The list id
     * is resolved unless it already is an engine dictionary or catalog list, the romanized form is
     * normalized, and the item is marked as foreign script when its list's alphabet is not the
     * expected one. Example: a Korean item whose list alphabet is not EAlphabet_Kore_Hangul is
     * marked. Every item then passes through BrandConfig.identity.
     */
    public final WordItem normalizeWordItem(WordItem item) {
       	Dictionary defaultDictionary = getDefaultDictionary();
    	String langCode = item.getSource().getFrom().code;
    	if (Language.Chinese.code.equals(langCode) || 
    			Language.Japanese.code.equals(langCode) || 
    				Language.Korean.code.equals(langCode)) {
    		item = item.copy();
    		boolean favoritesSearch = isFavorite(item.getListNumber());
    		if (!favoritesSearch) {
    			item.setListNumber(resolveListId(item));
    		}
			defaultDictionary.selectList(item.getListNumber());
			item = defaultDictionary.normalizeRomanizedItem(item);
        	Alphabet alphabet = defaultDictionary.getAlphabetForList(item.getListNumber());
        	if (Language.Chinese.code.equals(langCode)) {
        		if (alphabet != Alphabet.EAlphabet_Chin_Hierogliph)
        			item.markForeignScript();
        	} else if (Language.Korean.code.equals(langCode)) {
        		if (alphabet != Alphabet.EAlphabet_Kore_Hangul)
        			item.markForeignScript();
        	} else if (Language.Japanese.code.equals(langCode)) {
        		if ((alphabet != Alphabet.EAlphabet_Japa_Kana) 
        				&& (alphabet != Alphabet.EAlphabet_Japa_Kanji))
        			item.markForeignScript();
        	}
    	}
 
    	BrandConfig.getInstance();
    	return BrandConfig.identity(item);
    }
    
    /**
     * True when the id is one of the engine's dictionary or catalog lists.
     */
    public final boolean isFavorite(int listId) {
        return (engine.getDictionaryLists().contains(listId) || engine.getCatalogLists().contains(listId));
    }
    
    public final synchronized com.evrivo.core.DictionaryType getSession() {
        // Set by ensureEngine and cleared by release; calling outside that span throws.
        if (session == null) {
            throw new IllegalStateException();
        }
        return session;
    }
    
    public final void selectWord(WordItem wordItem) {
        // A word id of -1 means there is nothing to show or play.
        int dicId = resolveListId(wordItem);
        int wordId = wordItem.getSourceId();
        boolean hasSound = wordItem.hasPronunciation();
        wordItem.getWord();
        if (wordId != -1) {
            // With a pronunciation and a sound lookup for the current language, the word is played
            // on the sound executor; otherwise loadDataForDictionary posts a write task without a
            // buffer.
            if (hasSound && (selectDictionary(dicId).getListenerForCurrentLanguage() != null)) {
                runOnExecutor(selectDictionary(dicId).getListenerForCurrentLanguage(), wordId);
            } else {
                loadDataForDictionary(dicId, wordId);
            }
        }

    }

    /**
     * @param dicId a dictionary list Id
     * @param wordId a wordItem Id within a list
     */
    public final void showPopup(int dicId, int wordId) {
        DictionaryHandler handler = this.handler;
        // No word is given; the handler gets the list and word ids plus the popup flag.
        Message message = createWordMessage(null, dicId, wordId);
        message.getData().putBoolean("popup", true);
        handler.sendMessage(message);
    }

    public final void selectSoundByWord(int listId, String word) {
        DictionaryLookup sound = getCurrentDictionary().getListenerForListIndex(listId);
        if (sound != null) {
            // The word's index in that sound list, from lookupWord, becomes the word id played.
            runOnExecutor(sound, sound.lookupWord(null, word));
        }
    }
    
    public final boolean isReady() {
        return ready;
    }
    
    public final void requestAction(Activity activity, String listId, String word) {
    	// The SoundHandler is built around soundListener, which this controller keeps alive.
    	SlovoSoundClient.getInstance().requestSound(activity, listId, word, new SoundHandler(activity, soundListener));
    }
    
    public final void initContext(Context context) {
        // Must run before ensureEngine, which uses engineLoader and context.
        this.context = context;
        SettingsStore.loadSettings(context);
        engineLoader = new DictionaryLoader(context);
    }
    
    public final boolean isInSpecialList(int listId) {
        return (engine.getSpecialListIds().contains(listId) || engine.getHideInfoLists().contains(listId));
    }
    
    public final void sendWordMessage(WordItem wordItem) {
        // Code 12 carries the item itself as the message object.
        Message.obtain(handler, 12, wordItem).sendToTarget();
    }
    
    public final FlashcardManager getCurrentFlashcard() {
        return getFlashcard(false);
    }

    public final void updateWordItem(WordItem wordItem) {
        if (wordItem != null) {
        	// Read-only items are copied before any field is set.
        	if (wordItem.isReadOnly()) {
        		wordItem = wordItem.copy();
        	}
            // Pinned items and items that already have an entry keep theirs; a failure to build
            // search params is printed, and the item goes on without an entry.
            if (wordItem.getEntry() == null && !wordItem.isPinned()) {
            	try {
	                wordItem.setEntry(getDictionaryFor(wordItem).createSearchParams(wordItem.getWord()));
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            prepareAndUpdate(wordItem);
        }
    }
    
    public final void loadDataForDictionary(int dictionaryId, int wordId) {
        // Posts a write task with the word id as offset, 0 as length and no buffer, so only
        // getLocalizedWordIndex runs.
        writeBytesAsync(selectDictionary(dictionaryId), wordId, 0, null);
    }
    
    public final boolean isVisible(int listId) {
        return !engine.getHideInfoLists().contains(listId);
    }
    
    /**
     * A list opens in full only under a full licence; demo and trial editions keep it locked.
     */
    public final boolean isUnlocked(int listId) {
        return LaunchApplication.hasLicense();
    }

    /**
     * Without a full licence (demo or trial edition) every list is restricted to its free part.
     */
    public final boolean isRestricted(int listId) {
        return !LaunchApplication.hasLicense();
    }

    public final void selectPositionByWord(int dicId, String word) {
        // An unknown word (-1) sends nothing; otherwise code 14 carries the position and list id.
        int wordId = getDictionary(dicId).findWordIndexForText(word);
        if (wordId != -1) {
            DictionaryHandler handler = this.handler;
            Message message = Message.obtain(this.handler, 14);
            message.getData().putInt("position", wordId);
            message.getData().putInt("listId", dicId);
            handler.sendMessage(message);
        }
    }
       
    public final Dictionary getDictionary(int dictionaryId) {
        // Selects the list on the shared default dictionary, so each call changes the selection
        // seen by every other user of it.
        Dictionary dic = getDefaultDictionary();
        dic.selectList(dictionaryId);
        return dic;
    }
    
    public final Dictionary getDictionaryFor(WordItem wordItem) {
        return (wordItem == null) ? null : getDictionary(wordItem.getListNumber());
    }
    
    public final HtmlBuilder getTranslator() {
        return translator;
    }

    public final TaggedExecutor getCurrentTask() {
        return serialExecutor;
    }
    
    public final int getListIdFor(WordItem saved){
    	// Search results with tags or an entry have their list id resolved; all other items keep
    	// their stored list number.
    	boolean fromSearch = saved.getSearchType() == JNIEngine.eWordListType.REGULAR_SEARCH || saved.isFromRegularSearch();
    	int listid;
    	if (fromSearch && ((saved.getTags() != null) || (saved.getEntry() != null))){
    		listid = resolveListId(saved);
    	} else {
    		listid = saved.getListNumber();
    	}
    	return listid;
    }
    
    public final void refreshTranslator() {
        if (translator != null) {
            HtmlBuilder translator = this.translator;
            // The style list is copied into a new ArrayList before it is handed to the builder.
            translator.setStyleInfos(new ArrayList<>(translator.getDictionary().getStyleInfoList()));
        }
    }
    
    /**
     * Finds the dictionary list id of a word item.
     * Dictionary and catalog items carry it; for others the lists of the item's
     * language are used, first through the full text position and then
     * by looking the word up in each of them.
     */
    public final int resolveListId(WordItem wordItem) {
    	JNIEngine.eWordListType type = wordItem.getSearchType();
        int id = -1;
        if (type == JNIEngine.eWordListType.DICTIONARY || type == JNIEngine.eWordListType.CATALOG)
        	id = wordItem.getRealListId();
        else {
        	// The language id is byte-reversed before it is looked up.
        	List<Integer> dics = engine.getListsForLanguage(AppUtils.reverseBytes(wordItem.getSource().getFrom().id));
        	// A null or empty list here leads to the search branch, which gives -1 without a match.
        	if (dics != null && dics.size() == 1)
        		id = dics.get(0);
        	else {
        		Dictionary defaultDic = engine.getFirstDictionary();
        		WordListPosition pos = findMatchingEntry(defaultDic, wordItem);
        		if (pos != null)
        			id = pos.listIndex;
        		else if (dics != null && !dics.isEmpty()) {
        			// Example: with lists [4, 6] for the language and no full-text match, list 4
        			// is selected and searched, then list 6. The first list that finds the word is
        			// returned, and if neither does, 4 is returned. The first dictionary keeps the
        			// last selected list.
        			LinkedList<Integer> testList = new LinkedList<Integer>(dics);
        			do {
        				id = testList.remove();
        				defaultDic.selectList(id);
        				if (defaultDic.findWordIndexForText(wordItem.getWord()) >= 0)
        					return id;
        			} while (!testList.isEmpty());
        			return dics.get(0);
        		}
        	}
        }
        return id;
    }
    
    public final TranslationView getTranslationView() {
        return translationView;
    }

    public final DictionaryHandler getHandler() {
        return handler;
    }
    
    public final WordListener getListener() {
        return listener;
    }
    
    public final boolean isEngineReady() {
        // Both the latch and a non-null engine are needed, since release clears engine but cannot
        // reset the latch.
        return engineLatch.getCount() == 0 && engine != null;
    }
    
    public final void post(Runnable runnable) {
        // Needs the dispatcher, which exists only between a successful ensureEngine and release.
        dispatcher.post(runnable);
    }

    public final void sendMessageFor(String word, int listId, int wordId) {
        Message message = createWordMessage(word, listId, wordId);
        handler.sendMessage(message);
    }

    public final void onAction(final int action) {
        switch(action) {
            // Action 0 starts a new article in the builder.
            case 0:
            	translator.beginBuilding();
            	break;
            // 65535 ends an article: the built text goes to the view that submitted the task, and
            // the word is already in the history from resolveWordItem.
            case 65535:
                // Ignored when no engine is open or while updateTranslation resets the search.
                if (engine == null || !engineReady) {
                    break;
                }
                Object tag = serialExecutor.getTag();
                TranslationView tView = null;
                // The executor's tag picks the target view; untagged tasks fall back to the
                // attached view.
                if (tag instanceof TranslationView) 
                	tView = (TranslationView) tag;
                else tView = translationView;
                // Nothing is delivered to a missing view or to one whose activity is finishing,
                // and the builder is then not ended.
                if (tView == null || tView.activity.isFinishing()) 
                	break;
                tView.setActive(false);
                // endBuilding's tag becomes the word text passed to the view.
                String word = translator.endBuilding().getTag();
                ArticleListener output = translator.getOutput();
                // Delivery runs on DictionaryHandler's thread through post.
                handler.post(new TranslateRunnable(this, tView, word, output));
                break;
            default:
                break;
        }
    }

    public final void handleClick(ClickEvent click) {
    	if (click != null && click.wordIndex != -1) {
	    	click.textView.getText().toString();
	    	Dictionary current = getCurrentDictionary();
	    	// The sound of the row's list is used when that list has one; otherwise the click's own
	    	// sound is used.
	    	DictionaryLookup callback = current.getListenerForListIndex(click.listId);
	    	if (callback != null) {
	    		runOnExecutor(callback, click.wordIndex);
	    	} else {
	    		runOnExecutor(click.sound, click.wordIndex);
	    	}
    	}
    }
    
    /**
     * Does the same preparation as updateWordItem and updateTranslation, but without resetting the
     * search. The engine part runs inside WordSelectTask, tagged with ctx so that onAction
     * delivers the article to ctx. A null view or item does nothing.
     */
    public final void translateWord(WordItem wordItem, TranslationView ctx) {
    	if (ctx == null) {
    		return;
        }
    	if (wordItem == null) {
    		return;
    	}
    	if (wordItem.isReadOnly()) {
    		wordItem = wordItem.copy();
    	}
        if (wordItem.getEntry() == null && !wordItem.isPinned()) {
        	try {
                wordItem.setEntry(getDictionaryFor(wordItem).createSearchParams(wordItem.getWord()));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    	wordItem = resolveWordItem(wordItem);
        Dictionary defaultDictionary = engine.getTranslationDictionary();
        if (wordItem.isFromDictionary()) {
            if (!ctx.isActive()) {
                wordItem.getAttributes().setScrolled(false);
                wordItem.getAttributes().setExpanded(false);
            }
            ctx.setCurrentWord(wordItem);
            ctx.setActive(true);
            ctx.loadWord(wordItem);
            wordItem.setListNumber(BrandConfig.getInstance().mapListId(engine, wordItem.getListNumber()));
        }
    	serialExecutor.submitWithTag(new WordSelectTask(this, wordItem, defaultDictionary, ctx), ctx);
    }
    
    /**
     * Registers the product's picture source, demo or full. A picture file bundled as an asset is
     * read from the APK at its offset and length; otherwise a downloaded file is used only when
     * its state is DOWNLOADED and its size equals the expected one. Nothing is registered when
     * neither applies. Needs engine set, as it is when ensureEngine calls this.
     */
    public final void loadPictures() {
        final Context ctx = context;
        final Dictionary2 info = LaunchApplication.getCurrentProduct();
        final DictionaryType dictionaryType;
        if (LaunchApplication.isDemo()) {
            dictionaryType = DictionaryType.DEMO_PICT;
        } else {
            dictionaryType = DictionaryType.PICT;
        }
        
        if (dictionaryType.hasProduct(info)) {
            MetadataImageSource imageSource = null;
            if (AppUtils.hasPromoFile(ctx, dictionaryType)) { // asset
                imageSource = MetadataImageSource.open(dictionaryType.getFileName(info), new File(AppUtils.getApkPath(ctx)),
                        AppUtils.getAssetOffsetForDefault(ctx, dictionaryType), AppUtils.getAssetLengthForDefault(ctx, dictionaryType));
            } else {
                if (DictionaryStatus.DOWNLOADED != DownloadManager.getInstance().getDownloadState(info, dictionaryType)) {
                    return;
                }
                File file = new File(DownloadManager.getInstance().getDownloadedInfo(info, dictionaryType).name);
                if (!file.isFile() || (file.length() != dictionaryType.getSize(info))) {
                    return;
                }
                imageSource = MetadataImageSource.open(dictionaryType.getFileName(info), file, 0, 0);
            }
            
            if (imageSource != null) {
                HashMap<String, MetadataImageSource> imageSources = new HashMap<String, MetadataImageSource>();
                imageSources.put(dictionaryType.getFileName(info), imageSource);
                engine.setSettings(imageSources);
            }
        }
    }

    /**
     * Registers up to four sound sources in the engine's registry, creating a registry when the
     * engine has none. Each type the product has is read from the APK asset or from a downloaded
     * file with DOWNLOADED state and exact size; missing or mismatched files are skipped. The
     * registry is stored back even if nothing was loaded.
     */
    public final void loadSounds() {
        if (engine != null) {
            DictionaryRegistry registry = engine.getRegistry();
            if (registry == null) {
                registry = new DictionaryRegistry(context, this);
            }
            
            Dictionary2 info = LaunchApplication.getCurrentProduct();
            DictionaryType[] type = new DictionaryType[] { 
                    DictionaryType.SOUND1, DictionaryType.SOUND2, 
                    DictionaryType.SOUND3, DictionaryType.SOUND4 };
            DictionaryType[] typeForDemo = new DictionaryType[] { 
                    DictionaryType.DEMO_SOUND1, DictionaryType.DEMO_SOUND2, 
                    DictionaryType.DEMO_SOUND3, DictionaryType.DEMO_SOUND4 };
            DictionaryType[] array = null;
            if (LaunchApplication.isDemo()) {
                array = typeForDemo;
            } else {
                array = type;
            }
            // Both type arrays hold four entries, which this loop bound relies on.
            for (int i = 0; i < 4; i++) {
                DictionaryType dictionaryType = array[i];
                if (dictionaryType.hasProduct(info)) {
                    if (AppUtils.hasPromoFile(context, dictionaryType)) {
                        File dir = new File(AppUtils.getApkPath(context));
                        registry.load(dictionaryType.getLanguage(info), dictionaryType.getProductCode(info), dir,
                                AppUtils.getAssetOffsetForDefault(context, dictionaryType), AppUtils.getAssetLengthForDefault(context, dictionaryType));
                    } else {
                        if (DictionaryStatus.DOWNLOADED != DownloadManager.getInstance().getDownloadState(info, dictionaryType))
                            continue;
                        File file = new File(DownloadManager.getInstance().getDownloadedInfo(info, dictionaryType).name);
                        if (!file.isFile() || (file.length() != dictionaryType.getSize(info))) {
                            continue;
                        }
                        
                        registry.load(dictionaryType.getLanguage(info), dictionaryType.getProductCode(info), file, 0, 0);
                    }
                }
            }
            this.engine.setRegistry(registry);
        }
    }
    
    public final DictionaryDescriptor getEngine() {
        return engine;
    }
    
    /**
     * Returns the Dictionary object selected for the opened engine.
     * If none was selected before, the engine's service dictionary is taken.
     * @return a Dictionary object, or null when no engine is open
     */
    public final synchronized Dictionary getCurrentDictionary() {
        if (currentDictionary != null) {
            return currentDictionary;
        }
        if (engine == null) {
        	return null;
        }
        currentDictionary = engine.getSearchDictionary();
        return currentDictionary;
    }
    
    /**
     * Returns the primary dictionary of the engine, loading the engine first if needed.
     */
    public final Dictionary getDefaultDictionary() {
        // A missing engine is loaded with ignoreExistence set to true.
        if (engine == null) {
            ensureEngine(true);
        }
        return engine.getFirstDictionary();
    }
    
    public final void setListener(WordListener listener) {
        this.listener = listener;
    }
    
    public final synchronized void setTranslationView(TranslationView translationView) {
    	this.translationView = translationView;
    }
    
    public final boolean handleTranslationEvent(ArticleBlock block) {
        // Returns false when the block is dropped because no engine is open or the search is being
        // reset.
        if (engine != null && engineReady) {
            translator.accept(block);
            return true;
        }
        return false;
    }
    
    /**
     * Looks up a word given together with a list id, e.g. from an intent.
     * @return {@code true} if a lookup message was sent
     */
    public final boolean translateFromQuery(String word, String queryListId, TranslateArgs eventArgs) {
        // Blank words and missing list ids are rejected. Example: queryListId "abc" fails to parse
        // and returns false; an id the engine does not know returns false too.
        if ((word == null) || (word.trim().equals("")) || (queryListId == null)) {
            return false;
        }
        Dictionary dic = getCurrentDictionary();
        
        try {
            int listId = engine.findListIndex(Integer.parseInt(queryListId));
            if (listId != -1) {
                dic.selectList(listId);
            } else {
                return false;
            }
            
            // A non-negative result from findMatchingWordList replaces the requested list.
            int recognizedListId = AppUtils.findMatchingWordList(dic, listId, word);
            if (recognizedListId >= 0) {
            	dic.selectList(recognizedListId);
            	listId = recognizedListId;
            }
            
            // With word id -1, the handler gets only the word, the list and translateArgs.
            Message message = createWordMessage(word, listId, -1);
            message.getData().putSerializable("translateArgs", eventArgs);
            handler.sendMessage(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * Ensures that the search engine interface is loaded as well as initialized
     * @param ignoreExistence - if equals {@code true} forces initialization even if the interface exists
     * @return One of {@link LoadResult} constants
     */
    public final synchronized int ensureEngine(final boolean ignoreExistence) {
        // Starts at 0 and keeps the loader's code on failure, leaving engine and currentDictionary
        // as they were.
        int success = 0;
        // Loads when no engine is ready or when forced; otherwise only the stored settings are
        // reapplied.
        if (!isEngineReady() || ignoreExistence) {
            session = com.evrivo.core.DictionaryType.detectCurrent();
            success = engineLoader.openDictionaries();
            if (success == LoadResult.SUCCESS) {
                DictionaryDescriptor loaded = engineLoader.getSession();
                // engine is set before the latch opens, and sounds, pictures, callback and
                // settings all need it. currentDictionary is cleared so applyDictionarySettings
                // derives it from the new engine.
                engine = loaded;
                engineLatch.countDown();
                loadSounds();
                loadPictures();
                engine.setEngineCallback(new EngineCallback(context, engine));
                currentDictionary = null;
                applyDictionarySettings();
                engine.setListener(this);
                // A new builder is created on each load, and refreshTranslator then fills its
                // styles from its dictionary.
                translator = new HtmlBuilder(context);
                refreshTranslator();
                // The dispatcher survives reloads and is created only once until release clears
                // it.
                if (dispatcher == null) {
                    dispatcher = new LoaderThread(this);
                }
            }
        } else {
            applyDictionarySettings();
            success = LoadResult.SUCCESS;
        }
        
        return success;
    }
    
    public final synchronized void release() {
        // After release, isEngineReady is false and getSession throws; stores are reopened on
        // later use, and the dispatcher is recreated by ensureEngine.
        session = null;
        if (engine != null) {
            engine.close();
            engine = null;
        }
        if (dispatcher != null) {
            dispatcher.quit();
            dispatcher = null;
        }
        if (wordHistoryStore != null) {
            wordHistoryStore.closeConnector();
            wordHistoryStore = null;
        }
        if (favoritesStore != null) {
            favoritesStore.closeConnector();
            favoritesStore = null;
        }
        serialExecutor.shutdown();
    }

}

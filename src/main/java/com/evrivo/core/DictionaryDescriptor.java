/*
 * Sorts every word list of a dictionary package into lists of list indices by type, maps
 * language-pair directions to list indices, and wraps five engines in Dictionary objects that
 * share this descriptor. The constructor does all of the scanning once. It reads list metadata
 * from the first engine while moving every engine to the same list, then puts them all back on
 * list 0. The typed index lists, direction maps and position map are filled only there, and the
 * getters read them afterwards. Settings, pickers, the registry and the engine callback are
 * attached later, and close releases all of them together.
 */
package com.evrivo.core;

import android.content.Context;
import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.InfoSection;
import com.evrivo.lookup.DictionaryRegistry;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.WordList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.engine.RandomWordPicker;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

public final class DictionaryDescriptor {

    private Context context;
    private JNIEngine firstEngine;
    private JNIEngine secondEngine;
    private JNIEngine translationEngine;
    private JNIEngine searchEngine;
    private MorphologyManager morphology;

    private Dictionary firstDictionary;
    private Dictionary secondDictionary;
    private Dictionary translationDictionary;
    private Dictionary searchDictionary;
    private Dictionary flashcardDictionary;

    private DictionaryRegistry registry;
    private EngineCallback engineCallback;

    /**
     * Maps word index to word text from the additional-info lists; indices restart at 0 in each
     * list, so a later list overwrites an earlier one's entry at the same index.
     */
    private HashMap positionMap = new HashMap();

    /**
     * Maps a dictionary id to a LinkedList of the list indices that belong to it, in list order;
     * it is filled only for dictionary-type lists.
     */
    private HashMap listsByDictionaryId = new HashMap();
    private HashMap listsByType;
    /**
     * Maps a language-pair string to a dictionary list index, skipping mixed lists;
     * searchDirectionIds holds the same for full-text lists.
     */
    private HashMap directionIds;
    private HashMap searchDirectionIds;

    /**
     * Values are closed as MetadataImageSource on release, so every value put here must be one of
     * those or null.
     */
    private Map settings = new HashMap();

    /**
     * Holds RandomWordPicker objects, rebuilt by loadPickers.
     */
    private HashSet pickers = new HashSet();

    public DictionaryDescriptor(Context context, JNIEngine firstEngine,
                                JNIEngine secondEngine,
                                JNIEngine translationEngine,
                                JNIEngine searchEngine,
                                JNIEngine flashcardEngine,
                                MorphologyManager morphology) {
        this.context = context;
        this.firstEngine = firstEngine;
        this.morphology = morphology;
        this.secondEngine = secondEngine;
        this.translationEngine = translationEngine;
        this.searchEngine = searchEngine;

        // The slot order is fixed and the loops below touch slots 0 to 4. Any slot may be null
        // except the first engine, which is used directly.
        JNIEngine[] engines = {firstEngine, secondEngine, translationEngine, searchEngine, flashcardEngine};
        listsByType = new HashMap();
        int listsCount = firstEngine.getListCount();

        ArrayList dictionary = new ArrayList(3);
        ArrayList dictionarySearch = new ArrayList(3);
        ArrayList catalog = new ArrayList();
        ArrayList additional = new ArrayList(5);
        ArrayList fullText = new ArrayList(5);
        ArrayList auxiliary = new ArrayList(5);
        ArrayList morphoArticles = new ArrayList(1);
        LinkedList hideArticles = new LinkedList();
        LinkedList flashCardsFront = new LinkedList();
        LinkedList flashCardsBack = new LinkedList();
        LinkedList popupList = new LinkedList();
        LinkedList interactiveInfoList = new LinkedList();
        eWordListType dictionariesListType = null;
        // Every engine is moved to list cnt before the type is read, so all engines stay on the
        // same list during the scan; afterwards they are put back on list 0.
        for (int cnt = 0; cnt < listsCount; cnt++) {
            for (int i = 0; i < 5; i++) {
                if (engines[i] != null)
                    engines[i].selectList(cnt);
            }
            WordList list = firstEngine.getWordList(cnt);
            eWordListType type = list.getType();
            Integer index;
            switch (type) {
                case DICTIONARY:
                case IN_APP:
                    // In-app lists count only in in-app builds; otherwise they are dropped
                    // entirely.
                    if ((type == eWordListType.IN_APP) && !LaunchApplication.isInAppBuild())
                        break;

                    // only lists of the first dictionary-like type found are used
                    if (dictionariesListType == null)
                        dictionariesListType = type;

                    // Example: in an in-app build where list 0 is IN_APP and list 1 is DICTIONARY,
                    // the type is fixed to IN_APP at list 0, so list 1 is skipped and the
                    // DICTIONARY bucket holds [0].
                    if (dictionariesListType != type)
                        break;
                    dictionary.add(index = cnt);
                    // Lists are grouped by dictionary id, and a group is created the first time
                    // its id is seen, so getListsOfDictionary can return every list of one
                    // dictionary.
                    LinkedList list2 = (LinkedList) listsByDictionaryId.get(list.getDictionaryId());
                    if (list2 == null) {
                        list2 = new LinkedList();
                        listsByDictionaryId.put(list.getDictionaryId(), list2);
                    }
                    list2.add(index);
                    break;
                case DICTIONARY_FOR_SEARCH:
                    dictionarySearch.add(cnt);
                    break;
                case CATALOG:
                    // Under an additional-info provider branding, catalog lists are treated as
                    // additional-info lists and the catalog bucket stays empty.
                    if (InfoSection.ADDITIONAL_INFO.equals(BrandConfig.getInstance().providerPart()))
                        additional.add(cnt);
                    else
                        catalog.add(cnt);
                    break;
                case ADDITIONAL_INFO:
                    additional.add(cnt);
                    break;
                case FULL_SEARCH_TEXT:
                    fullText.add(cnt);
                    break;
                case FULL_TEXT_AUXILIARY:
                    auxiliary.add(cnt);
                    break;
                case MORPHOLOGY_ARTICLES:
                    morphoArticles.add(cnt);
                    break;
                case ARTICLES_HIDE_INFO:
                    hideArticles.add(cnt);
                    break;
                case FLASH_CARDS_FRONT:
                    flashCardsFront.add(cnt);
                    break;
                case FLASH_CARDS_BACK:
                    flashCardsBack.add(cnt);
                    break;
                case POPUP_ARTICLES:
                    popupList.add(cnt);
                    break;
                case INTERACTIVE_INFO:
                    interactiveInfoList.add(cnt);
                    break;
            }
        }
        for (int j = 0; j < 5; j++) {
            if (engines[j] != null)
                engines[j].selectList(0);
        }

        // All twelve buckets are stored, even empty ones, so the getters below return an empty
        // list rather than null for these types. In-app lists sit under the DICTIONARY key.
        listsByType.put(eWordListType.DICTIONARY, dictionary);
        listsByType.put(eWordListType.DICTIONARY_FOR_SEARCH, dictionarySearch);
        listsByType.put(eWordListType.CATALOG, catalog);
        listsByType.put(eWordListType.ADDITIONAL_INFO, additional);
        listsByType.put(eWordListType.FULL_SEARCH_TEXT, fullText);
        listsByType.put(eWordListType.FULL_TEXT_AUXILIARY, auxiliary);
        listsByType.put(eWordListType.MORPHOLOGY_ARTICLES, morphoArticles);
        listsByType.put(eWordListType.ARTICLES_HIDE_INFO, hideArticles);
        listsByType.put(eWordListType.FLASH_CARDS_FRONT, flashCardsFront);
        listsByType.put(eWordListType.FLASH_CARDS_BACK, flashCardsBack);
        listsByType.put(eWordListType.POPUP_ARTICLES, popupList);
        listsByType.put(eWordListType.INTERACTIVE_INFO, interactiveInfoList);

        directionIds = new HashMap();
        searchDirectionIds = new HashMap();

        // The first dictionary is built before the others because the direction and position maps
        // below are read through it.
        firstDictionary = new Dictionary(context, firstEngine,
                (morphology != null) ? morphology.getChain() : null, this,
                "first");
        Iterator iterator = dictionary.iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            // Selecting each list changes the first dictionary's current list, so the constructor
            // leaves it on the last list selected here. When two lists have the same language
            // pair, the map keeps the later index.
            if (!firstDictionary.isMixedList(id.intValue())) {
                firstDictionary.selectList(id.intValue());
                directionIds.put(firstDictionary.getCurrentLanguagePair().toString(), id);
            }
        }
        iterator = fullText.iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            if (!firstDictionary.isMixedList(id.intValue())) {
                firstDictionary.selectList(id.intValue());
                searchDirectionIds.put(firstDictionary.getCurrentLanguagePair().toString(), id);
            }
        }
        // Additional lists are not filtered for mixed content; every word of each one is copied
        // into positionMap.
        iterator = additional.iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            firstDictionary.selectList(id.intValue());
            for (int i = 0; i < firstDictionary.getWordCount(); i++)
                positionMap.put(Integer.valueOf(i), firstDictionary.getWordText(i));
        }

        flashcardDictionary = new Dictionary(context, flashcardEngine,
                (morphology != null) ? morphology.getChain() : null, this,
                "flashcard");
        secondDictionary = new Dictionary(context, secondEngine,
                (morphology != null) ? morphology.getChain() : null, this,
                "second");
        translationDictionary = new Dictionary(context, translationEngine,
                (morphology != null) ? morphology.getChain() : null, this,
                "translation");
        searchDictionary = new Dictionary(context, searchEngine,
                (morphology != null) ? morphology.getChain() : null, this,
                "search");

        // Pickers depend on the first dictionary's languages, so this runs after the first
        // dictionary exists.
        loadPickers();
    }

    /**
     * Closes each picker's engine before dropping the pickers, so old engines are not left open
     * when loadPickers rebuilds the set.
     */
    private void releasePickers() {
        for (Object object : pickers) {
            RandomWordPicker picker = (RandomWordPicker) object;
            if (picker.getEngine() != null) picker.getEngine().close();
        }

        pickers.clear();
    }

    /**
     * Closes every value but leaves the map itself in place; setSettings replaces it afterwards.
     */
    private void releaseSettings() {
        if (settings != null) {
            Set keys = settings.keySet();
            for (Object key : keys) {
                MetadataImageSource source = (MetadataImageSource) settings.get(key);
                if (source != null) {
                    source.close();
                }
            }
        }
    }

    public final Dictionary getDictionaryByName(String language) {
        // Returns null until setEngineCallback has been called, and null for a language the
        // callback holds no dictionary for.
        if (engineCallback == null) return null;
        return engineCallback.getDictionary(language);
    }

    public final Integer findDictionaryListId(LanguagePair direction) {
        // Dictionary directions win over full-text directions with the same key; the result is
        // null when neither map has the pair.
        if (directionIds.containsKey(direction.toString()))
            return (Integer) directionIds.get(direction.toString());
        return (Integer) searchDirectionIds.get(direction.toString());
    }

    public final HashSet getPickers() {
        // Returns the live set, so changes made by the caller affect what releasePickers later
        // closes.
        return pickers;
    }

    public final LinkedList getListsOfDictionary(int id) {
        // Null when no dictionary list carried this id.
        return (LinkedList) listsByDictionaryId.get(Integer.valueOf(id));
    }

    public final List getLists(eWordListType type) {
        return (List) listsByType.get(type);
    }

    public final void setListener(EngineController controller) {
        // All four engines are used without null checks, so they must all be present here; the
        // flashcard engine is not given the controller.
        firstEngine.setController(controller);
        secondEngine.setController(controller);
        searchEngine.setController(controller);
        translationEngine.setController(controller);
    }

    public final void setEngineCallback(EngineCallback callback) {
        engineCallback = callback;
    }

    public final void setRegistry(DictionaryRegistry registry) {
        this.registry = registry;
        // All five dictionaries report to the same registry.
        firstDictionary.setDictionaryListener(registry);
        secondDictionary.setDictionaryListener(registry);
        translationDictionary.setDictionaryListener(registry);
        searchDictionary.setDictionaryListener(registry);
        flashcardDictionary.setDictionaryListener(registry);
    }

    public final void setSettings(Map map) {
        // The old values are closed before the new map takes over.
        releaseSettings();
        settings = map;
    }

    public final Integer findDirectionByLanguage(int language) {
        // HashMap key order is unspecified, so when several directions share a source language,
        // which index comes back is not fixed; -1 means none matched.
        Set directions = directionIds.keySet();
        for (Iterator iterator = directions.iterator(); iterator.hasNext(); ) {
            String direction = (String) iterator.next();
            if ((new LanguagePair(direction)).getFrom().id == language)
                return (Integer) directionIds.get(direction);
        }

        return Integer.valueOf(-1);
    }

    public final Integer findDirectionByName(String name) {
        Set directions = directionIds.keySet();
        for (Iterator iterator = directions.iterator(); iterator.hasNext(); ) {
            String direction = (String) iterator.next();
            // Matches the source language code of each direction; TextUtils.equals lets a null
            // name match only a null code.
            if (TextUtils.equals((new LanguagePair(direction)).getFrom().code, name))
                return (Integer) directionIds.get(direction);
        }

        return Integer.valueOf(-1);
    }

    public final void loadPickers() {
        // Existing pickers are closed first, so calling this again rebuilds the set instead of
        // adding to it.
        releasePickers();
        List languages = DictionaryUtils.languagesForDictionary(LaunchApplication.getCurrentProduct(), firstDictionary);
        Iterator languagesIterator = languages.iterator();
        do {
            if (!languagesIterator.hasNext()) break;
            String language = (String) languagesIterator.next();
            DictionaryType type = DictionaryType.findGame(LaunchApplication.getCurrentProduct(), language);
            // A picker is added only for languages whose game data is bundled or downloaded.
            if (type != null && tr.com.velriza.dictionaries.DownloadManager.getInstance().getDownloadState(LaunchApplication.getCurrentProduct(), type).isAnyOf(tr.com.velriza.dictionaries.DictionaryStatus.ASSETS, tr.com.velriza.dictionaries.DictionaryStatus.DOWNLOADED)) {
                pickers.add(new RandomWordPicker(language, context, false));
            }
        } while (true);
    }

    public final Map getSettings() {
        return settings;
    }

    public final DictionaryRegistry getRegistry() {
        return registry;
    }

    public final Dictionary getFlashcardDictionary() {
        return flashcardDictionary;
    }

    public final Dictionary getSecondDictionary() {
        return secondDictionary;
    }

    public final Dictionary getTranslationDictionary() {
        return translationDictionary;
    }

    public final Dictionary getSearchDictionary() {
        return searchDictionary;
    }

    public final JNIEngine getFirstEngine() {
        return firstEngine;
    }

    public final boolean hasDictionaries() {
        return !getDictionaryLists().isEmpty();
    }

    public final List getDictionaryLists() {
        return (List) listsByType.get(eWordListType.DICTIONARY);
    }

    public final List getCatalogLists() {
        return (List) listsByType.get(eWordListType.CATALOG);
    }

    public final List getAdditionalLists() {
        return (List) listsByType.get(eWordListType.ADDITIONAL_INFO);
    }

    public final List getFullSearchLists() {
        return (List) listsByType.get(eWordListType.FULL_SEARCH_TEXT);
    }

    public final List getAuxLists() {
        return (List) listsByType.get(eWordListType.FULL_TEXT_AUXILIARY);
    }

    public final List getMorphoLists() {
        return (List) listsByType.get(eWordListType.MORPHOLOGY_ARTICLES);
    }

    public final List getHideInfoLists() {
        return (List) listsByType.get(eWordListType.ARTICLES_HIDE_INFO);
    }

    public final boolean hasFlashcards() {
        // Both sides must have lists; a front without a back counts as no flashcards.
        return !getFrontLists().isEmpty() && !getBackLists().isEmpty();
    }

    public final List getFrontLists() {
        return (List) listsByType.get(eWordListType.FLASH_CARDS_FRONT);
    }

    public final List getBackLists() {
        return (List) listsByType.get(eWordListType.FLASH_CARDS_BACK);
    }

    /**
     * Lists that only serve articles to other lists: popup articles and morphology articles.
     */
    public final List getSpecialListIds() {
        // A new list is built on each call, so callers can change it without touching the stored
        // buckets.
        List lists = new ArrayList(getPopupLists());
        lists.addAll(getMorphoLists());
        return lists;
    }

    /**
     * The lists findDictionaryListId can answer with: dictionary lists and full-text lists.
     */
    public final List getSearchableListIds() {
        List lists = new ArrayList(getDictionaryLists());
        lists.addAll(getFullSearchLists());
        return lists;
    }

    /**
     * The headword lists, then the contents (catalog) lists.
     */
    public final List getTypes() {
        List lists = new ArrayList(getDictionaryLists());
        lists.addAll(getCatalogLists());
        return lists;
    }

    /**
     * Dictionary lists whose source language is the given engine language code.
     */
    public final List<Integer> getListsForLanguage(int language) {
        List<Integer> lists = new ArrayList<Integer>();
        for (Object id : getDictionaryLists()) {
            // The source language is read from the engine on every call rather than cached.
            if (firstEngine.getWordList(((Integer) id).intValue()).getSourceLanguage() == language)
                lists.add((Integer) id);
        }
        return lists;
    }

    /**
     * Turns the dictionary id a query names into the first engine list of that dictionary, or -1.
     */
    public final int findListIndex(int dictionaryId) {
        LinkedList lists = getListsOfDictionary(dictionaryId);
        // Example: if dictionary 7 has lists [4, 9], the result is 4.
        return (lists == null || lists.isEmpty()) ? -1 : ((Integer) lists.getFirst()).intValue();
    }

    public final void resetSearch() {
        if (firstDictionary != null) firstDictionary.resetSearch();
        if (secondDictionary != null) secondDictionary.resetSearch();
        if (translationDictionary != null) translationDictionary.resetSearch();
        if (searchDictionary != null) searchDictionary.resetSearch();
        if (flashcardDictionary != null) flashcardDictionary.resetSearch();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName())
                .append("\nLists:\n");
        for (Object key : listsByType.keySet()) {
            eWordListType type = (eWordListType) key;
            // Only non-empty types are printed, with one list index per tab-indented line.
            if (!((List) listsByType.get(type)).isEmpty()) {
                sb.append(type).append("\n");
                for (Object object : (List) listsByType.get(type))
                    sb.append("\t# ").append((Integer) object).append("\n");
            }
        }
        sb.append("\nDirections of DICTIONARY lists:\n");
        for (Object key : directionIds.keySet()) {
            sb.append("\tList #").append(directionIds.get(key)).append(" ").append((String) key).append("\n");
        }
        return sb.toString();
    }

    public final int getDefaultListIndex() {
        // Example: with no dictionary lists and catalog lists [2, 6], the result is 2; with both
        // empty it is 0.
        int id = 0;
        if (!getDictionaryLists().isEmpty())
            id = (Integer) getDictionaryLists().get(0);
        else if (!getCatalogLists().isEmpty())
            id = (Integer) getCatalogLists().get(0);
        return id;
    }

    public final int getSecondListIndex() {
        int defaultListIndex = 0;
        // Only counts above one are taken, so with one dictionary list and catalog lists [2, 6]
        // the result is 6; otherwise it is 0.
        if (getDictionaryLists().size() > 1)
            defaultListIndex = (Integer) getDictionaryLists().get(1);
        else if (getCatalogLists().size() > 1)
            defaultListIndex = (Integer) getCatalogLists().get(1);
        return defaultListIndex;
    }

    public final Dictionary getDefaultDictionary() {
        // The branding chooses the preferred list type, and the code falls back to dictionary
        // lists when that bucket is empty.
        List list = (List) listsByType.get(BrandConfig.getInstance().wordListType());
        if (list.isEmpty())
            list = (List) listsByType.get(eWordListType.DICTIONARY);
        if (list.isEmpty())
            return null;
        else
            return firstDictionary.selectList(((Integer) list.get(0)).intValue());
    }

    public final Dictionary getFirstDictionary() {
        return firstDictionary;
    }

    public final void close() {
        // Settings are released first and pickers last; the registry and callback are skipped when
        // they were never set.
        releaseSettings();
        if (firstDictionary != null) firstDictionary.release();
        if (secondDictionary != null) secondDictionary.release();
        if (translationDictionary != null) translationDictionary.release();
        if (searchDictionary != null) searchDictionary.release();
        if (flashcardDictionary != null) flashcardDictionary.release();
        if (morphology != null) morphology.release();
        if (registry != null) registry.closeAll();
        if (engineCallback != null) engineCallback.releaseAll();

        releasePickers();
    }

    public final List getPopupLists() {
        return (List) listsByType.get(eWordListType.POPUP_ARTICLES);
    }
}

/*
 * Wraps one opened JNIEngine dictionary database and turns the engine's list positions into
 * WordItem objects for search, hierarchy navigation, flashcards and history. The engine keeps a
 * single current list, hierarchy path and search state, so most methods lock on the engine, and
 * multi-step methods snapshot that state with DictionaryState.create and call restore so the
 * caller's selection comes back as it was. buildItemByText and buildItemWithOptions resolve a word
 * index and hand it to buildWordItem, which reads the fields, language pair, path and search
 * position. Search methods that yield a new list index record it in customListIds, and
 * clearCustomLists removes those lists from the engine. rasterizeSvg is a static helper that turns
 * SVG bytes into a PNG.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.ItemMetrics;
import com.evrivo.core.folders.SpellWordRecord;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.lookup.DictionaryLookup;
import com.evrivo.lookup.DictionaryRegistry;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;
import com.evrivo.translation.block.FlashCardLinkBlock;
import com.evrivo.wrappers.engine.Alphabet;
import com.evrivo.wrappers.engine.EngineSettings;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.WordList;
import com.evrivo.wrappers.engine.WordListPosition;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.model.CardEntry;

public class Dictionary {

    /**
     * Database id and version joined by a dot (see buildKey); set once in the constructor and
     * copied into every item built by buildWordItem.
     */
    public final String key;
    /**
     * Display name given to the constructor; it is copied into engine.dictionaryName only during
     * construction, so assigning it later does not reach the engine.
     */
    public String label;
    /**
     * Shared native wrapper and also the monitor that nearly every method here locks, because its
     * current list, path and search state are process-wide for this object.
     */
    final JNIEngine engine;
    /**
     * Head of a morphology chain; getActiveSession returns this link or its next one, whichever
     * matches the current list's language.
     */
    private final MorphologyChain session;
    /**
     * Per-dictionary settings; the three-argument constructor leaves it null, so methods that read
     * it without a null check need an instance built with a descriptor.
     */
    private final DictionaryDescriptor config;
    /**
     * Engine dictionary id after AppUtils.reverseBytes, fixed at construction and stamped on every
     * built item.
     */
    private final int dictionaryId;
    private Context context;
    /**
     * When true, findWordIndexForText confirms a hit with the engine's exact comparison instead of
     * its collating comparison.
     */
    private boolean caseSensitive;
    /**
     * List indexes produced by searches; isInCustomList, uncoverHierarchy and checkSubwordsState
     * consult it, and clearCustomLists removes each list from the engine and empties it.
     */
    private Set customListIds;
    /**
     * Created on the first addObserver call and reused for later requests; release shuts it down.
     */
    private SearchExecutor observer;
    /**
     * Null until hasPairedDictionary first runs; afterwards holds its answer for the life of the
     * object.
     */
    private Boolean hasPairedDictionaryCache;
    private Pattern tabPattern;
    /**
     * Created lazily by getMetadataStore.
     */
    private StreamSource metadataStore;
    /**
     * Registry of lookups by language or id; while it is null, the lookup getters return null and
     * findMorphologyIndex yields -1.
     */
    private DictionaryRegistry dictionaryListener;

    /**
     * Builds an instance with no morphology session, no descriptor and the name "unknown"; it
     * still requires an open engine.
     */
    public Dictionary(Context ctx, JNIEngine engine) {
        this(ctx, engine, null, null, "unknown");
    }

    /**
     * Requires an already opened engine and throws IllegalStateException otherwise; the engine
     * must be assigned before dictionaryId and key are computed, since both query it.
     */
    public Dictionary(Context ctx, JNIEngine engine, MorphologyChain session, DictionaryDescriptor config, String name) {
        customListIds = new TreeSet();
        hasPairedDictionaryCache = null;
        tabPattern = Pattern.compile("\t");
        if (!engine.isOpen()) {
            throw new IllegalStateException("Dictionary supposed to work with opened engine.");
        } else {
            context = ctx;
            this.engine = engine;
            this.session = session;
            this.config = config;

            // The engine level is set one below EngineParams.level, under the engine lock, before
            // any word is read.
            int level = EngineParams.level - 1;
            synchronized (this.engine) {
                this.engine.setLevel(level);
            }

            // Both values are read from the engine here, so they reflect the database opened at
            // construction time.
            dictionaryId = currentDictionaryId();
            key = buildKey();
            label = name;
            engine.dictionaryName = label;
        }
    }

    /**
     * Reads the word at index and then asks for the current word style, both inside one lock so no
     * other call can move the engine between the two steps; the text itself is discarded.
     */
    private int selectLocalizationIndex(int index) {
        synchronized (engine) {
            getWordText(index);
            return engine.getCurrentWordStyle();
        }
    }

    /**
     * The native id is byte-reversed before use, the same conversion applied to language ids
     * elsewhere in this class.
     */
    private int currentDictionaryId() {
        synchronized (engine) {

            return AppUtils.reverseBytes(engine.nativeEngine.getDictionaryID(engine.nativeEngine.getId()));

        }
    }

    /**
     * Used by buildWordItem for items from regular search lists to record the list the word
     * actually lives in.
     */
    private int realListIndex(int index) {
        synchronized (engine) {

            return engine.nativeEngine.getRealListIndex(engine.nativeEngine.getId(), index);

        }
    }

    private int currentLocalization() {
        synchronized (engine) {
            return engine.getCurrentLocalization();
        }
    }

    private int findListIndexByType(int type) {
        synchronized (engine) {
            return engine.findListIndexByType(type);
        }
    }

    private int currentSearchIndex() {
        synchronized (engine) {
            return engine.getCurrentSearchIndex();
        }
    }

    /**
     * The returned string is parsed into a LanguagePair in buildWordItem for mixed lists.
     */
    private String mixedLanguages(int listIndex) {
        synchronized (engine) {

            return engine.nativeEngine.getMixedLanguages(engine.nativeEngine.getId(), listIndex);

        }
    }

    /**
     * Returns null when there is no active session or its cache is missing; callers pass that null
     * straight to the native searches.
     */
    private Native nativeMorphology() {
        MorphologyChain chain = getActiveSession();
        if (chain != null && chain.getCache() != null) {
            return chain.getCache().getChain();
        } else {
            return null;
        }
    }

    /**
     * Gives -1 unless the item's source language equals the current list's language and the
     * registry holds a lookup for that language; then the lookup's own index is returned.
     */
    private int findMorphologyIndex(WordItem item, String text) {
        int index = -1;
        if (item.getSource() != null && getCurrentLanguageId() == item.getSource().getFrom().id) {
            DictionaryLookup lookup = getListenerForCurrentLanguage();
            if (lookup != null) {
                index = lookup.lookupWord(item, text);
            }
        }

        return index;
    }

    /**
     * Finds the first exact match for the item's word and part of speech, then walks forward
     * collecting (listIndex, index) pairs while the next words compare equal in both word and part
     * of speech. Example: matches at 10 and 11, a different word at 12: the loop adds (L,10),
     * accepts 11, adds (L,11), rejects 12 and returns two pairs. A miss returns an empty list.
     */
    private List collectMatchingEntries(int listIndex, WordItem item) {
        int index = this.findWordByFields(item.getWord(), item.getPartOfSpeech(), true);
        ArrayList entries;
        if (index >= 0) {
            entries = new ArrayList();

            while (true) {
                // The index is advanced before the add, so the pair records index - 1, the
                // position just confirmed, while index now names the next candidate.
                ++index;
                entries.add(new Pair<Integer, Integer>(listIndex, index - 1));
                // Stops at the end of the list so the next read stays in range.
                if (index >= this.getWordCount()) {
                    break;
                }

                String word = this.getWordText(index);
                String partOfSpeech = this.getWordTextInList(index, 3);
                if (this.compareTexts(item.getWord(), word) != 0) {
                    break;
                }

                String itemPartOfSpeech = item.getPartOfSpeech();
                boolean samePartOfSpeech;
                // TextUtils.equals handles two nulls; otherwise compareTexts, which maps null to
                // an empty string, decides equality by the engine's collation.
                if (TextUtils.equals(itemPartOfSpeech, partOfSpeech)) {
                    samePartOfSpeech = true;
                } else {
                    samePartOfSpeech = this.compareTexts(itemPartOfSpeech, partOfSpeech) == 0;
                }

                if (samePartOfSpeech) {
                    continue;
                }
                break;
            }
        } else {
            entries = new ArrayList();
        }

        return entries;
    }

    /**
     * Decodes the bytes as UTF-8 and renders the SVG to a Picture; a parse error returns the input
     * unchanged. Requested sizes are scaled by display density. Example: scaleX 0, scaleY 24,
     * picture 48x32, density 2: width falls back to 48, height becomes 48 pixels; with
     * hasNotifications the width is round(48 * 48/32) = 72, otherwise round(48 * 2) = 96.
     */
    public static byte[] rasterizeSvg(byte[] data, int scaleX, int scaleY) {
        String svgString = EncodingUtils.getString(data, "utf-8");

        android.graphics.Picture definition;
        try {
            definition = com.caverock.androidsvg.SVG.getFromString(svgString).renderToPicture();
        } catch (com.caverock.androidsvg.SVGParseException ex) {
            return data;
        }

        if (definition != null) {
            int imageWidth = scaleX;
            int imageHeight = scaleY;

            // Determine target size
            if (scaleX <= 0 || scaleY <= 0) {
                // A non-positive requested dimension falls back to the picture's own size; if that
                // is still not positive, the original bytes are returned.
                if (scaleX <= 0) {
                    imageWidth = definition.getWidth();
                }

                if (scaleY <= 0) {
                    imageHeight = definition.getHeight();
                }

                if (imageWidth <= 0 || imageHeight <= 0) {
                    return data;
                }
            }

            // Sizes here are multiplied by the screen density to get pixel dimensions.
            float screenDensity = LaunchApplication.getAppResources().getDisplayMetrics().density;
            int targetHeight = Math.round((float) imageHeight * screenDensity);
            int targetWidth;

            // Calculate scale with aspect ratio
            if (BrandConfig.getInstance().hasNotifications()) {
                // With hasNotifications, the width is derived from targetHeight and the picture's
                // own aspect ratio, so a passed scaleX has no effect on the width.
                targetWidth = (int) Math.round((double) targetHeight * ((double) definition.getWidth() / (double) definition.getHeight()));
            } else {
                targetWidth = Math.round((float) imageWidth * screenDensity);
            }

            Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            // drawPicture stretches the picture to fill the whole target rectangle.
            canvas.drawPicture(definition, new Rect(0, 0, targetWidth, targetHeight));
            if (targetBitmap != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The bitmap is encoded as PNG into memory and replaces the returned bytes.
                targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                data = outputStream.toByteArray();
            }
        }

        return data;
    }

    /**
     * Word forms from an external morphology Native; the result uses the same alternating text and
     * kind layout that collectSearchTokens reads.
     */
    private Object[] getWordFormsExternal(String text, Native nativ) {
        synchronized (engine) {

            return engine.nativeEngine.getWordFormsExternalMorpho(engine.nativeEngine.getId(), text, nativ);

        }
    }

    /**
     * Linear scan returning the first list whose alphabet is the same constant, or -1 when no list
     * uses it.
     */
    private int indexOfAlphabet(Alphabet alphabet) {
        int listIndex = 0;

        int result;
        while (true) {
            if (listIndex >= this.getListCount()) {
                result = -1;
                break;
            }

            if (this.getAlphabetForList(listIndex) == alphabet) {
                result = listIndex;
                break;
            }

            ++listIndex;
        }

        return result;
    }

    /**
     * Static factory needing no engine: the list index serves as both list number and real list
     * id, the word index as both source and global id, and the item starts hidden with position -1
     * and its article, styles, highlight and anchor reset.
     */
    public static WordItem createWordItem(int listIndex, int index) {
        WordItem item = new WordItem();
        item.setListNumber(listIndex);
        item.setRealListId(listIndex);
        item.setSourceId(index);
        item.setGlobalId(index);
        item.setPosition(-1);
        item.resetArticle();
        item.resetStyles();
        item.getAttributes().setVisible(false);
        item.setHidden(true);
        item.resetHighlight();
        item.resetAnchor();
        return item;
    }

    /**
     * Fills a WordItem from the engine's current list and path. The third and fourth parameters
     * arrive from buildItemWithOptions as isLightMode and shouldStoreLastItem. Fields come from
     * numbered field types; the index and path are then translated for search lists, the language
     * pair is settled, and the search position is optionally computed.
     */
    private WordItem buildWordItem(String text, int index, boolean resolveRoot, boolean updatePosition) {
        WordItem item = new WordItem();
        item.setDictionaryId(this.dictionaryId);
        item.setDictionaryKey(this.key);
        item.setListNumber(this.getCurrentListIndex());
        item.setWord(text);
        item.setSourceId(index);
        eWordListType listType = this.getListType(this.getCurrentListIndex());
        // Only CUSTOM lists that were recorded in customListIds mark the item as in a custom list.
        item.setInCustomList(listType == eWordListType.CUSTOM && this.isInCustomList(item.getListNumber()));
        boolean isInternal;
        // Items from REGULAR_SEARCH lists, or that report isFromRegularSearch, take the branch
        // below that maps search indexes to real list and global indexes.
        if (listType != eWordListType.REGULAR_SEARCH && !item.isFromRegularSearch()) {
            isInternal = false;
        } else {
            isInternal = true;
        }

        //region Determine root word
        if (resolveRoot && !this.hasMorphologyPair(null)) {
            try {
                item.setEntry(this.createSearchParams(item.getWord()));
                if (item.getSourceId() == -1 && item.getEntry() != null && item.getEntry().foundIndex != -1) {
                    item.setSourceId(item.getEntry().foundIndex);
                    item.setWord(this.getWordText(item.getSourceId()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (resolveRoot) {
            if (item.getSourceId() < 0) {
                Object[] rawRoots = this.getWordFormsInternal(item.getWord());
                if (rawRoots != null) {
                    for (int i = 0; i < rawRoots.length / 2; i++) {
                        Object formText = rawRoots[i * 2];
                        Object formKind = rawRoots[i * 2 + 1];
                        if (formText instanceof String && formKind instanceof Short) {
                            String rootWord = (String) formText;
                            if ((Short) formKind == 0) {
                                int rootIndex = this.findWordByFields(rootWord, (String) null, true);
                                if (rootIndex >= 0) {
                                    item.setSourceId(rootIndex);
                                    item.setWord(this.getWordText(rootIndex));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        //endregion

        item.setPartOfSpeech(getWordTextInList(item.getSourceId(), 3));
        // Every field is read at the possibly resolved source index; a field type absent from the
        // database yields null through getWordTextInList.
        item.setTranscription(getWordTextInList(item.getSourceId(), 4));
        item.setGloss(getWordTextInList(item.getSourceId(), 2));
        item.setSecondary(getWordTextInList(item.getSourceId(), 1));
        item.setPhonetic(getWordTextInList(item.getSourceId(), 9));
        item.setLanguageCode(getWordTextInList(item.getSourceId(), 6));
        item.setDisplayText(getWordTextInList(item.getSourceId(), 11));
        item.setLocalizationIndex(selectLocalizationIndex(item.getSourceId()));
        // The flipped flag marks a hierarchy item; getRootItem and the hierarchy navigation
        // methods depend on it.
        item.setFlipped(isListSelected(item.getSourceId()));
        item.setCategory(getWordTextInList(item.getSourceId(), 7));
        // The rank holds the translation count, and getAdjacentItems skips items whose rank is
        // zero or less.
        item.setRank(getTranslationCount(item.getSourceId()));
        item.setLanguageId(getFirstLanguageId(item.getListNumber()));
        item.setTranscriptionAlt(getWordTextInList(item.getSourceId(), 15));
        synchronized (engine) {
            // A picture index of -1 later makes loadWordPicture return null.
            item.setPictureIndex(engine.getResourceIndex(item.getSourceId()));
        }

        int i;
        // Field types 17 through 25 fill parts 0 through 8 in order.
        for (i = 17; i <= 25; i++) {
            item.setPart(i - 17, getWordTextInList(item.getSourceId(), i));
        }

        // For each visible mode from BrandConfig whose list type exists in this database, the
        // stylized variant is stored under that mode; getStylizedWordVariant resets the engine
        // state before reading it.
        Iterator iterator = BrandConfig.getInstance().visibleModeSet().iterator();
        while (iterator.hasNext()) {
            Integer visibleMode = (Integer) iterator.next();
            int listIndex = findListIndexByType(visibleMode);
            if (listIndex >= 0) {
                Object[] stylizedVariant = getStylizedWordVariant(listIndex);
                item.putResults(visibleMode, stylizedVariant);
            }
        }
        // Hidden when the descriptor lists the item's list number among its hide-info lists;
        // without a descriptor the item is shown.
        item.setHidden(config != null ? config.getHideInfoLists().contains(Integer.valueOf(item.getListNumber())) : false);
        item.setSearchType(listType);
        LinkedList path;
        // Search-list items are mapped to their real list and global index, and their path comes
        // from that global index; other items keep the engine's current path.
        if (isInternal) {
            item.setRealListId(realListIndex(item.getSourceId()));
            item.setGlobalId(getRealGlobalIndex(item.getSourceId()));
            if (BrandConfig.getInstance().allowsEditing()) {
                item.setAudioData(getBinaryObject(item.getSourceId()));
            }

            path = getPathsByGlobalIndex(item.getRealListId(), item.getGlobalId());
            if (path != null && !path.isEmpty()) {
                // The last path element is the word's own index inside its level; it becomes the
                // source id and the remaining elements are the parent levels.
                item.setSourceId((Integer) path.removeLast());
            } else {
                path = getCurrentPath();
            }
        } else {
            // Outside search lists the global id is taken from the engine's current localization
            // and the real list from the current list.
            item.setGlobalId(currentLocalization());
            item.setRealListId(getCurrentListIndex());
            item.setAudioData(getBinaryObject(item.getGlobalId()));
            path = getCurrentPath();
        }

        // setListItems returns the item for chaining; display paths are joined with " / " only
        // when the item has a path.
        item.setListItems(path).setPaths(item.hasListItems() ? getPathByGlobalIndex(item.getGlobalId(), " / ") : null);
        LanguagePair mixedPair = null;
        i = item.getRealListId();
        // For a mixed list, the word's own language code (field type 6 at its global index)
        // becomes the source, and the other language of the list's pair becomes the target.
        // Example: list pair (A,B) and word code B give (B,A); word code A gives (A,B).
        if (isMixedList(i)) {
            String languageCode = getWordTextByListIndex(i, item.getGlobalId());
            String languages = mixedLanguages(i);
            if (languageCode != null && languages != null) {
                LanguagePair from = new LanguagePair(mixedLanguages(i));
                Language wordLanguage = Language.fromCode(languageCode);
                Language to;
                if (from.getFrom() == wordLanguage) {
                    to = from.getTo();
                } else {
                    to = from.getFrom();
                }

                mixedPair = new LanguagePair(wordLanguage, to);
            }
        }

        // When the list is not mixed or a code is missing, the pair is the real list's source and
        // target language ids.
        item.setSource(mixedPair == null ? new LanguagePair(getFirstLanguageId(i), getSecondLanguageId(i)) : mixedPair);
        if (updatePosition) {
            // Computes the search position in the item's real list; updateItemPosition restores
            // the selected list and path afterwards.
            updateItemPosition(item);
        }

        // Items whose current list's source language belongs to JNIEngine.markedLanguages are
        // marked finished.
        if (JNIEngine.markedLanguages.contains(Language.fromId(AppUtils.reverseBytes(getWordList(getCurrentListIndex()).getSourceLanguage())))) {
            item.markFinished();
        }

        // Collects interactive-info links for the gloss: each INTERACTIVE_INFO list is selected in
        // turn and searched exactly for the gloss, and a hit counts only when its field type 2
        // text equals the gloss; the saved state is restored after the loop.
        if (BrandConfig.getInstance().usesTabs() && config != null && !TextUtils.isEmpty(item.getGloss())) {
            List links = new ArrayList();
            String articleKey = item.getGloss();
            DictionaryState state = DictionaryState.create(this);
            Iterator listIterator = config.getLists(eWordListType.INTERACTIVE_INFO).iterator();

            while (listIterator.hasNext()) {
                Integer infoList = (Integer) listIterator.next();
                selectList(infoList);
                int infoIndex = indexOfWordExact(articleKey);
                if ((infoIndex >= 0) && (getWordTextInList(infoIndex, 2).equals(articleKey))) {
                    links.add(new PronunciationLink(infoList, infoIndex));
                }
            }
            item.setCandidates(links);
            state.restore();
        }
        return item;
    }

    /**
     * Joins the native path for a global index with the given separator; buildWordItem uses " / ".
     */
    private String getPathByGlobalIndex(int index, String separator) {
        synchronized (engine) {

            return engine.nativeEngine.getPathByGlobalIndex(engine.nativeEngine.getId(), index, separator, -1);

        }
    }

    /**
     * Fits the stored picture within maxSize on its longer side while keeping its aspect ratio,
     * multiplies by scale, decodes with power-of-two subsampling and then scales exactly. Example:
     * 1000x500, maxSize 400, scale 1.5: width becomes 400, height 500*400/1000 = 200, target
     * 600x300. Returns null for no picture, bad bounds, a zero target or a failed decode.
     */
    private BitmapDrawable loadWordPicture(WordItem item) {
        int pictureID = item.getPictureIndex();
        if (pictureID == -1) {
            return null;
        } else {
            synchronized (engine) {
                ItemMetrics itemMetrics = BrandConfig.getInstance().getPictureMetrics(context, item);
                int maxSize = itemMetrics.count;
                int preferredMax = maxSize;
                float scale = itemMetrics.scale;
                // The native call receives the same maximum, so the bytes it returns may already
                // be limited in size.
                byte[] picture = engine.nativeEngine.getWordPicture(engine.nativeEngine.getId(), pictureID, preferredMax);

                if (picture == null) {
                    return null;
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the width and height without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(picture, 0, picture.length, options);

                    int pictureWidth = options.outWidth;
                    int pictureHeight = options.outHeight;
                    if (pictureWidth > 0 && pictureHeight > 0) {
                        int newWidth;
                        int newHeight;
                        if (maxSize >= 0) {
                            if (pictureWidth > maxSize) {
                                newWidth = maxSize;
                                // The multiplication is done in long so a large height times
                                // maxSize cannot overflow an int.
                                newHeight = (int) ((long) pictureHeight * (long) maxSize / (long) pictureWidth);
                            } else {
                                newHeight = pictureHeight;
                                newWidth = pictureWidth;
                            }

                            // A second check handles tall pictures, whose height may still exceed
                            // maxSize after the width step.
                            if (newHeight > maxSize) {
                                newWidth = (int) ((long) pictureWidth * (long) maxSize / (long) pictureHeight);
                                newHeight = maxSize;
                            }
                        } else {
                            // A negative maxSize means no limit: the picture's own size is kept
                            // before scaling.
                            newHeight = pictureHeight;
                            newWidth = pictureWidth;
                        }

                        int scaleWidth = (int) Math.floor((double) newWidth * (double) scale);
                        int scaleHeight = (int) Math.floor((double) newHeight * (double) scale);
                        Bitmap resultBitmap;
                        if (scaleWidth > 0 && scaleHeight > 0) {
                            // Largest power-of-two subsampling that still leaves the picture above the target size
                            int sampleSize;
                            // Example: a 1000x500 picture with target 200x100: at 1, 500>200 and
                            // 250>100; at 2, 250>200 and 125>100; at 4, 125 is not above 200, so
                            // the sample size is 4 and the decode is 250x125.
                            for (sampleSize = 1; pictureWidth / 2 / sampleSize > scaleWidth && pictureHeight / 2 / sampleSize > scaleHeight; sampleSize *= 2) {
                                ;
                            }

                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSize;
                            resultBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                            if (resultBitmap == null) {
                                return null;
                            } else {
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, scaleWidth, scaleHeight, true);
                                // createScaledBitmap can hand back the same bitmap when the size
                                // already matches, so the intermediate is recycled only when it is
                                // a different object.
                                if (resultBitmap != scaledBitmap) {
                                    resultBitmap.recycle();
                                }

                                return scaledBitmap == null ? null : new BitmapDrawable(scaledBitmap);
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Steps to the previous item in hierarchy order from a saved state: the item's list and path
     * are re-entered; a previous sibling that is itself a hierarchy item is replaced by its last
     * child; at the first position of a level, the walk moves to the parent's previous item. The
     * saved state is restored before returning.
     */
    private WordItem previousHierarchyItem(WordItem wordItem) {
        WordItem previousItem = null;
        if (wordItem != null) {
            DictionaryState originalState = DictionaryState.create(this);

            int index = wordItem.getSourceId();
            selectList(wordItem.getRealListId());
            resetCurrentPath();
            allIdsValid(wordItem.getListItems());
            if (index - 1 >= 0) {
                index--;
                previousItem = buildItemByText((String) null, index, false);
                if (previousItem != null && previousItem.isFlipped()) {
                    if (!previousItem.isFlipped()) {
                        throw new IllegalArgumentException("WordItem in params should be hierarchy item");
                    }

                    // A second snapshot keeps the entry into the sibling's level from leaking into
                    // the rest of this method.
                    DictionaryState state2 = DictionaryState.create(this);
                    resetCurrentPath();
                    allIdsValid(previousItem.getListItems());
                    selectWordIndex(previousItem.getSourceId());
                    previousItem = buildItemByText((String) null, getWordCount() - 1, false);
                    state2.restore();
                }
            } else if (wordItem.hasListItems()) {
                // At the top of a nested level, the previous item is searched from the parent
                // instead.
                previousItem = previousHierarchyItem(resolveItemAtPath(wordItem));
            } else {
                previousItem = null;
            }
            originalState.restore();
        }
        return previousItem;
    }

    /**
     * Mirrors previousHierarchyItem: a following sibling that is a hierarchy item is replaced by
     * its first child via getRootItem, and at the end of a nested level the walk continues from
     * the parent.
     */
    private WordItem nextHierarchyItem(WordItem wordItem) {
        WordItem nextItem = null;
        if (wordItem != null) {
            DictionaryState originalState = DictionaryState.create(this);
            int index = wordItem.getSourceId();
            selectList(wordItem.getRealListId());
            resetCurrentPath();
            allIdsValid(wordItem.getListItems());
            if (index < this.getWordCount() - 1) {
                index++;
                nextItem = buildItemByText((String) null, index, false);
                if (nextItem != null && nextItem.isFlipped()) {
                    nextItem = this.getRootItem(nextItem);
                }
            } else if (wordItem.hasListItems()) {
                nextItem = this.nextHierarchyItem(this.resolveItemAtPath(wordItem));
            }

            originalState.restore();
        }
        return nextItem;
    }

    /**
     * Reads field type 6 of a word in any list without selecting that list; returns null when the
     * database has no such field type.
     */
    private String getWordTextByListIndex(int listIndex, int wordIndex) {
        int typeIndex = findListIndexByType(6);
        if (typeIndex == -1) {
            return null;
        } else {
            synchronized (engine) {

                return trimText(engine.nativeEngine.getWordByIndexByListIndex(engine.nativeEngine.getId(), listIndex, wordIndex, typeIndex));

            }
        }
    }

    /**
     * Builds the parent of a path item: the last path element is the parent's index and the
     * earlier elements are its ancestors. Throws IllegalArgumentException for an empty path, and
     * restores the engine state before returning.
     */
    public final WordItem resolveItemAtPath(WordItem wordItem) {
        LinkedList path = wordItem.getListItems();
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Only WordItem with path available");
        }

        int lastIndex;
        DictionaryState originalState = DictionaryState.create(this);
        selectList(wordItem.getListNumber());
        allIdsValid(wordItem.getListItems());

        lastIndex = (Integer) path.getLast();
        List basePath = path.subList(0, path.size() - 1);
        if (basePath.isEmpty()) {
            // A path of one element means the parent sits at the top level, so only the path reset
            // is needed.
            resetCurrentPath();
        } else {
            resetCurrentPath();
            allIdsValid(basePath);
        }

        WordItem item = buildItemByText((String) null, lastIndex, false);
        originalState.restore();
        return item;
    }

    /**
     * Null passes through unchanged.
     */
    private static String trimText(String text) {
        return text != null ? text.trim() : text;
    }

    private int indexOfWordText(String text) {
        synchronized (engine) {

            return engine.findWordIndex(text);

        }
    }

    /**
     * Source language id of a list after byte reversal, the form compared with Language ids and
     * item sources.
     */
    private int getFirstLanguageId(int index) {
        synchronized (engine) {

            return AppUtils.reverseBytes(engine.getWordList(index).getSourceLanguage());

        }
    }

    /**
     * Target language id of a list, byte-reversed like the source id.
     */
    private int getSecondLanguageId(int index) {
        synchronized (engine) {

            return AppUtils.reverseBytes(engine.getWordList(index).getTargetLanguage());

        }
    }

    /**
     * Resets engine state before reading, so the variant reflects the engine's current word after
     * the reset.
     */
    private Object[] getStylizedWordVariant(int styleVariant) {
        synchronized (engine) {
            engine.resetState();

            return engine.nativeEngine.getCurrentWordStylizedVariant(engine.nativeEngine.getId(), styleVariant);

        }
    }

    /**
     * Used by buildWordItem to classify an item's list as CUSTOM, REGULAR_SEARCH or other.
     */
    private eWordListType getListType(int listIndex) {
        synchronized (engine) {
            return engine.getWordList(listIndex).getType();
        }
    }

    /**
     * Returns the session, or its next link, whose loaded cache language matches the current
     * list's source language; only these two links are checked, and null comes back when neither
     * is loaded or matches.
     */
    public final MorphologyChain getActiveSession() {
        if (session != null && session.isLoaded()) {
            if (AppUtils.reverseBytes(session.getCache().disable().getLanguage()) == getCurrentLanguageId()) {
                return session;
            }

            if (session.getNext() != null && session.getNext().isLoaded()) {
                int nextLanguage = AppUtils.reverseBytes(session.getNext().getCache().disable().getLanguage());
                int currentLanguage = getCurrentLanguageId();
                if (nextLanguage == currentLanguage) {
                    return session.getNext();
                }
            }
        }

        return null;
    }

    /**
     * Native wildcard search whose result is returned as is; unlike searchAuxiliaryList, it is not
     * recorded in customListIds.
     */
    public final int searchWildcard(int listIndex, String query) {
        synchronized (engine) {

            return engine.nativeEngine.prepareQueryAndDoWildCardSearch(engine.nativeEngine.getId(), listIndex, query, 200, true, null);

        }
    }

    public final int sortSearchResults(int listIndex, String query, Object[] queryData, int mode) {
        synchronized (engine) {

            return engine.nativeEngine.sortSearchListRelevant(engine.nativeEngine.getId(), listIndex, query, queryData, mode);

        }
    }

    /**
     * For each equivalence group containing the alphabet, returns the list index of the first
     * other alphabet in that group that some list uses; -1 when none is found.
     */
    public final int findAlternateAlphabetIndex(Alphabet alphabet) {
        Iterator equivalentAlphabetGroupsIterator = JNIEngine.equivalentAlphabetGroups.iterator();

        while (equivalentAlphabetGroupsIterator.hasNext()) {
            List alphabetsList = (List) equivalentAlphabetGroupsIterator.next();
            if (alphabetsList.contains(alphabet)) {
                for (int i = 0; i < alphabetsList.size(); i++) {
                    if (alphabetsList.get(i) != alphabet && indexOfAlphabet((Alphabet) alphabetsList.get(i)) != -1) {
                        return this.indexOfAlphabet((Alphabet) alphabetsList.get(i));
                    }
                }
            }
        }

        return -1;
    }

    public final int findWordByText(String text) {
        synchronized (engine) {

            return engine.nativeEngine.getWordByText(engine.nativeEngine.getId(), text);

        }
    }

    public final int findWordByTextExtended(String text, int mode) {
        synchronized (engine) {

            return engine.nativeEngine.getWordByTextExtended(engine.nativeEngine.getId(), text, false, mode);

        }
    }

    /**
     * A result inside [0, listCount) is treated as a newly created list and recorded so
     * clearCustomLists can remove it later.
     */
    public final int searchAuxiliaryList(String text, int listIndex, int mode) {
        synchronized (engine) {

            int result = engine.nativeEngine.searchByAuxiliarySearchList(engine.nativeEngine.getId(), text, listIndex, mode, 0);
            if (result >= 0 && result < engine.getListCount()) {
                customListIds.add(result);
            }

            return result;

        }
    }

    /**
     * Exact match on field types 0 and 1 together.
     */
    public final int findWordByTwoFields(String first, String second) {
        synchronized (engine) {
            return engine.findWordByFields(new int[]{0, 1}, new String[]{first, second}, true);
        }
    }

    /**
     * Matches field types 0, 3 and 11 at once; exact chooses between exact and looser matching in
     * the engine.
     */
    public final int findWordByThreeFields(String word, String partOfSpeech, String searchKey, boolean exact) {
        synchronized (engine) {
            return engine.findWordByFields(new int[]{0, 3, 11}, new String[]{word, partOfSpeech, searchKey}, exact);
        }
    }

    /**
     * Passes null for the third field, as collectMatchingEntries and searchHeadwordAndTranslation
     * use it.
     */
    public final int findWordByFields(String word, String partOfSpeech, boolean exact) {
        return this.findWordByThreeFields(word, partOfSpeech, (String) null, exact);
    }

    /**
     * Starts from BrandConfig's index and moves one step at a time while the word still compares
     * equal to text, returning the last equal index. Example: start 5, words 6 and 7 equal, 8
     * different, forward gives 7. A start of -1 going forward begins checking at index 0.
     */
    public final int findBoundaryOfMatch(String text, boolean forward) {
        synchronized (engine) {
            int boundary = BrandConfig.getInstance().findWordIndex(this, text);
            int step;
            if (forward) {
                step = 1;
            } else {
                step = -1;
            }

            int wordCount = this.getWordCount();

            for (int index = boundary + step; index >= 0 && index < wordCount && this.compareTexts(this.getWordText(index), text) == 0; index += step) {
                boundary = index;
            }

            return boundary;
        }
    }

    /**
     * Passes the raw history element bytes to the native check and returns its result.
     */
    public final int checkHistoryElement(byte[] element) {
        synchronized (engine) {
            return engine.nativeEngine.checkHistoryElementRaw(engine.nativeEngine.getId(), element);
        }
    }

    public final int findWordByFieldIds(int[] fieldIds, String[] values) {
        synchronized (engine) {
            return engine.findWordByFields(fieldIds, values, true);
        }
    }

    /**
     * Builds the item behind a global index: the last path element is the word's index in its
     * level and the rest are parents; an empty path throws IllegalArgumentException. The state is
     * restored after assignItemIndex, which changes the selected list.
     */
    public final WordItem getItemByGlobalIndex(int listIndex, int globalIndex, boolean assignIndex) {
        DictionaryState state = DictionaryState.create(this);
        LinkedList path = this.getPathsByGlobalIndex(listIndex, globalIndex);
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cant get path by globalIndex:" + globalIndex);
        } else {
            WordItem item = this.getItemAtPath(listIndex, path, (Integer) path.removeLast());
            if (assignIndex) {
                this.assignItemIndex(item);
            }

            state.restore();
            return item;
        }
    }

    /**
     * Builds an item from a lookup result and then overrides its word, list, flipped flag and
     * entry with the query's data; the entry's listIndex becomes the search position for a known
     * word, or the search index of the first selected form, falling back to morphology lookup.
     */
    public final WordItem createItemFromQuery(int listIndex, LookupResult lookupResult) {
        String displayWord = BrandConfig.getInstance().getDisplayWord(this, lookupResult);
        int wordIndex = lookupResult.isKnown ? lookupResult.wordId : lookupResult.foundIndex;
        WordItem item = buildItemByText(displayWord, wordIndex, false);
        item.setSourceId(wordIndex);

        item.setWord(displayWord);
        item.setListNumber(getCurrentListIndex());
        item.setFlipped(isListSelected(item.getSourceId()));
        item.setEntry(new LookupResult(lookupResult));
        assignItemIndex(item);
        if (lookupResult.isKnown) {
            item.getEntry().listIndex = item.getPosition();
        } else if (lookupResult.foundIndex != -1) {
            // Only the first selected form is used; when none is selected, the copied entry keeps
            // its original listIndex.
            for (int i = 0; i < lookupResult.forms.length; i++) {
                if (lookupResult.forms[i].selected) {
                    LookupResult query = item.getEntry();
                    String form = AppUtils.convertToHtmlSpaces(lookupResult.forms[i].text, false);
                    // The text search is run for its effect on the engine's current search index,
                    // which is read on the next step.
                    findWordByText(form);

                    int match = currentSearchIndex();
                    if (match == -1) {
                        match = findMorphologyIndex(item, form);
                    }

                    query.listIndex = match;
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Selects the list, enters the path levels, builds the item at index in that level without
     * root resolution, and restores the previous state.
     */
    public final WordItem getItemAtPath(int listIndex, List path, int index) {
        DictionaryState originalState = DictionaryState.create(this);
        selectList(listIndex);
        resetCurrentPath();
        allIdsValid(path);
        WordItem wordItem = buildItemByText(null, index, false);
        originalState.restore();
        return wordItem;
    }

    /**
     * With tryResolve, the record's id is mapped through getIdByLink in its list. Otherwise the
     * list is chosen by language, and the record is found by its own fields or by headword and
     * translation; if nothing matches, the item is built from the record's word. The record's
     * extras key becomes the item comment.
     */
    public final WordItem resolveItemFromRequest(SpellWordRecord spellWordRecord, boolean tryResolve) {
        WordItem item;

        if (tryResolve) {
            selectList(spellWordRecord.getListId());
            item = buildWordItem(spellWordRecord.getText(), getIdByLink(spellWordRecord.getListId(), spellWordRecord.getId().intValue()), false, true);
        } else {
            selectList(TextUtils.isEmpty(spellWordRecord.getLanguage()) ? spellWordRecord.getListId() : selectDirectionByName(spellWordRecord.getLanguage()));
            // The copy minus keys 0 and 2 only decides whether other fields exist; the search
            // below still uses every key of the record.
            SparseArray fields = spellWordRecord.cloneValues();
            fields.remove(0);
            fields.remove(2);
            int foundWordId;
            if (fields.size() > 0) {
                int[] ids = spellWordRecord.getKeys();
                foundWordId = findWordByFieldIds(ids, spellWordRecord.getValues(ids));
            } else if (hasFullTextMatch(spellWordRecord.getText())) {
                foundWordId = searchHeadwordAndTranslation(spellWordRecord.getText(), spellWordRecord.getWord());
            } else {
                foundWordId = -1;
            }

            if (foundWordId != -1) {
                item = buildItemWithOptions((String) null, foundWordId, false, true);
            } else {
                item = buildItemWithOptions(spellWordRecord.getWord(), -1, false, true);
            }
        }

        item.setComment(spellWordRecord.getExtrasKey());
        return item;
    }

    /**
     * Position computation is on for this entry point.
     */
    public final WordItem buildItemByText(String text, int itemIndex, boolean isLightMode) {
        return buildItemWithOptions(text, itemIndex, isLightMode, true);
    }

    /**
     * Text with index -1 searches for the text first. A valid index replaces the text with the
     * stored word and its field type 2 gloss; when both end up null (for example text null and
     * index -1) the result is null instead of an item.
     */
    public final WordItem buildItemWithOptions(String text, int itemIndex, boolean isLightMode, boolean shouldStoreLastItem) {
        WordItem wordItem = new WordItem();
        wordItem.setSourceId(itemIndex);

        if (text != null) {// word by text
            wordItem.setWord(text);
            if (-1 == itemIndex) {
                wordItem.setSourceId(findWordIndexForText(text));
            }
        }

        if (wordItem.getSourceId() != -1) {
            if (wordItem.getSourceId() == 0 && wordItem.getWord() != null && this.engine.compareExact(wordItem.getWord(), "") == 0 && wordItem.getWord().equalsIgnoreCase(text)) {
                wordItem.setSourceId(-1);
            }

            // The stored word replaces whatever text was passed, so the built item shows the
            // database spelling.
            wordItem.setWord(getWordText(wordItem.getSourceId()));
            wordItem.setGloss(getWordTextInList(wordItem.getSourceId(), 2));
        }

        return wordItem.getWord() == null && wordItem.getGloss() == null ? null : buildWordItem(wordItem.getWord(), wordItem.getSourceId(), isLightMode, shouldStoreLastItem);
    }

    /**
     * Selects the card's list and top level, then builds the item without root resolution or
     * position update and clears its presentation state; the selection is left on the card's list.
     */
    public final WordItem createItemFromFlashcard(CardEntry card) {
        selectList(card.listIndex);
        resetCurrentPath();
        WordItem wordItem = buildItemWithOptions(card.word, getIdByLink(card.listIndex, card.linkId), false, false);
        wordItem.setFlipped(false);
        wordItem.resetAnchor();
        wordItem.resetHighlight();
        wordItem.setPosition(-1);
        wordItem.resetArticle();
        wordItem.resetStyles();
        wordItem.getAttributes().setVisible(false);
        return wordItem;
    }

    /**
     * Settings are looked up by the key name in lower case and cast to StreamSource.
     */
    public final StreamSource getMetadataByKey(TMetadataExtKey extKey) {
        return (StreamSource) config.getSettings().get(extKey.keyName.toLowerCase());
    }

    public final DictionaryDescriptor getConfig() {
        return config;
    }

    /**
     * Returns null when no registry has been set.
     */
    public final DictionaryLookup getDictionaryForAlphabet(Language language) {
        return dictionaryListener == null ? null : dictionaryListener.getByLanguage(language.id);
    }

    /**
     * Field type 0 holds the word text itself.
     */
    public final String getWordText(int index) {
        synchronized (engine) {
            return getWordTextInList(index, 0);
        }
    }

    /**
     * Field types are mapped to engine columns via findListIndexByType; an absent type gives null
     * and present text is trimmed.
     */
    public final String getWordTextInList(int index, int listType) {
        int typeIndex = findListIndexByType(listType);
        if (typeIndex == -1) {
            return null;
        } else {
            synchronized (engine) {
                return trimText(engine.getWordText(index, typeIndex));
            }
        }
    }

    /**
     * The native brand number indexes the brand_names string array.
     */
    public final String getBrandName(Context context) {
        return context.getResources().getStringArray(R.array.brand_names)[engine.nativeEngine.getBrand(engine.nativeEngine.getId())];
    }

    /**
     * With useMorphology, the active session's Native is passed, or null when there is no session;
     * the words set goes to the native call unchanged.
     */
    public final String prepareFullTextQuery(String query, int mode, boolean useMorphology, HashSet words) {
        synchronized (engine) {

            Native nativ = useMorphology ? nativeMorphology() : null;
            return engine.nativeEngine.prepareQueryForFullTextSearch(engine.nativeEngine.getId(), query, mode, nativ, words);

        }
    }

    /**
     * Walks a path of indexes from the top level down: each id is built at the current level,
     * added, then entered so the next id is read one level deeper. Stops before adding the first
     * id whose item is not a hierarchy item. An empty list returns empty without touching the
     * state; a null item throws with the state captured before it.
     */
    public final ArrayList<WordItem> fillItemsByIds(int index, List ids) {
        DictionaryState orgState = DictionaryState.create(this);
        ArrayList<WordItem> items;
        if (!ids.isEmpty()) {
            items = new ArrayList(ids.size());
            selectList(index);
            resetCurrentPath();

            for (int i = 0; i < ids.size(); ++i) {
                Integer localId = (Integer) ids.get(i);
                DictionaryState stateBeforeFill = DictionaryState.create(this);
                WordItem item = this.buildItemByText((String) null, localId, false);
                if (item == null) {
                    throw new IllegalStateException("Cant fill item. localId: " + localId + ". Dict state before fill: " + stateBeforeFill);
                }
                if (!item.isFlipped()) {
                    break;
                }

                items.add(item);
                // Entering the id moves the engine into that item's children for the next
                // iteration.
                this.selectWordIndex(localId);
            }

            orgState.restore();
        } else {
            items = new ArrayList();
        }

        return items;
    }

    /**
     * Returns null when a word item is given and BrandConfig says to skip morphology. Given tokens
     * are copied as they are; otherwise, with morphology available, each non-empty token and all
     * its non-empty word forms are added. Without either, the set is empty.
     */
    public final HashSet collectSearchTokens(String queryText, WordItem wordItem, HashSet searchTokens) {
        HashSet hashSet = null;
        if (wordItem == null || !BrandConfig.getInstance().skipsMorphology(this, queryText, wordItem)) {
            hashSet = new HashSet();
            if (searchTokens != null && !searchTokens.isEmpty()) {
                hashSet.addAll(searchTokens);
            } else if (this.hasMorphologyPair(null) || this.getActiveSession() != null) {
                for (String token : (LinkedList<String>) this.tokenizeText(queryText)) {
                    if (!TextUtils.isEmpty(token)) {
                        hashSet.add(token);
                        Object[] result;
                        if (this.hasMorphologyPair(null)) {
                            result = this.getWordFormsInternal(token);
                        } else {
                            // This branch is reached only when getActiveSession was non-null in
                            // the check above.
                            result = this.getWordFormsExternal(token, this.getActiveSession().getCache().getChain());
                        }

                        if (result != null) {
                            // The forms array alternates text and kind, so length >> 1 is the pair
                            // count and tokenIndex << 1 indexes each text.
                            for (int tokenIndex = 0; tokenIndex < result.length >> 1; ++tokenIndex) {
                                Object form = result[tokenIndex << 1];
                                if (form instanceof String) {
                                    String formText = (String) form;
                                    if (formText.length() > 0) {
                                        hashSet.add(formText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return hashSet;
    }

    /**
     * Ensures every pair has its front in a front list and its back in a back list, swapping a
     * reversed pair when the stored word matches the item's word. If any pair cannot be oriented,
     * all are discarded and rebuilt from matching entries in the item's language pair, pairing
     * fronts and backs by position.
     */
    public final List filterFlashcardPairs(List cardPairs, WordItem wordItem) {
        int pairIndex = 0;
        String word = wordItem.getWord();
        boolean allResolved = true;

        if (this.config.hasFlashcards()) {
            // Orient each pair so that its front and back sit in the configured lists
            for (FlashCardLinkBlock block : (List<FlashCardLinkBlock>) cardPairs) {
                // Pairs already oriented by the configured lists are kept unchanged.
                if (this.config.getFrontLists().contains(block.frontListIndex) && this.config.getBackLists().contains(block.backListIndex)) {
                    continue;
                }

                int frontList;
                int frontWord;
                if (this.config.getFrontLists().contains(block.frontListIndex)) {
                    frontList = block.frontListIndex;
                    frontWord = block.frontWordIndex;
                } else if (this.config.getFrontLists().contains(block.backListIndex)
                        && this.compareTexts(this.selectList(block.backListIndex).getWordText(block.backWordIndex), word) == 0) {
                    frontList = block.backListIndex;
                    frontWord = block.backWordIndex;
                } else {
                    frontWord = -1;
                    frontList = -1;
                }

                int backList;
                int backWord;
                if (this.config.getBackLists().contains(block.backListIndex)) {
                    backList = block.backListIndex;
                    backWord = block.backWordIndex;
                } else if (this.config.getBackLists().contains(block.frontListIndex)
                        && this.compareTexts(this.selectList(block.frontListIndex).getWordText(block.frontWordIndex), word) == 0) {
                    backList = block.frontListIndex;
                    backWord = block.frontWordIndex;
                } else {
                    backWord = -1;
                    backList = -1;
                }

                if (frontList != -1 && backList != -1 && frontWord != -1 && backWord != -1) {
                    block.frontListIndex = frontList;
                    block.frontWordIndex = frontWord;
                    block.backListIndex = backList;
                    block.backWordIndex = backWord;
                } else {
                    // One pair that cannot be oriented causes the whole list to be cleared and
                    // rebuilt below.
                    allResolved = false;
                    break;
                }
            }
        }

        if (!allResolved) {
            cardPairs.clear();
        }

        if (cardPairs.isEmpty()) {
            try {
                List newPairs;
                if (!this.config.hasFlashcards()) {
                    newPairs = new ArrayList();
                } else {
                    int originalList = this.getCurrentListIndex();
                    LanguagePair languages = wordItem.getSource();
                    List frontEntries = new ArrayList();
                    Iterator frontIterator = this.config.getFrontLists().iterator();

                    int listIndex;
                    while (frontIterator.hasNext()) {
                        listIndex = (Integer) frontIterator.next();
                        this.selectList(listIndex);
                        if (languages.equals(this.getCurrentLanguagePair())) {
                            // Only front lists whose language pair equals the item's source
                            // contribute entries.
                            frontEntries.addAll(this.collectMatchingEntries(listIndex, wordItem));
                        }
                    }

                    List backEntries = new ArrayList();
                    Iterator backIterator = this.config.getBackLists().iterator();

                    while (backIterator.hasNext()) {
                        listIndex = (Integer) backIterator.next();
                        this.selectList(listIndex);
                        if (languages.equals(this.getCurrentLanguagePair())) {
                            backEntries.addAll(this.collectMatchingEntries(listIndex, wordItem));
                        }
                    }

                    this.selectList(originalList);
                    // Unequal counts throw, and the catch below prints the exception and leaves
                    // the list empty.
                    if (backEntries.size() != frontEntries.size()) {
                        throw new IllegalStateException("We should have the same number of back and front cards");
                    }

                    newPairs = new ArrayList();

                    for (; pairIndex < frontEntries.size(); ++pairIndex) {
                        Pair front = (Pair) frontEntries.get(pairIndex);
                        Pair back = (Pair) backEntries.get(pairIndex);
                        newPairs.add(new FlashCardLinkBlock((Integer) front.first, (Integer) front.second, (Integer) back.first, (Integer) back.second));
                    }
                }
                cardPairs.addAll(newPairs);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        return cardPairs;
    }

    /**
     * Selects the item's real list to compute its position, then reselects the original list,
     * returns to the top level and re-enters the original path levels.
     */
    public final void updateItemPosition(WordItem item) {
        int originalList = this.getCurrentListIndex();
        LinkedList originalPath = this.getCurrentPath();
        this.selectList(item.getRealListId());
        this.assignItemIndex(item);
        this.selectList(originalList);
        this.selectWordIndex(-1);
        this.selectLists(originalPath);
    }

    /**
     * The first call creates the executor; later calls reuse it for each request.
     */
    public final void addObserver(SearchRequest request) {
        SearchExecutor searchExecutor = this.observer;
        if (searchExecutor == null) {
            searchExecutor = new SearchExecutor(this);
            this.observer = searchExecutor;
        }

        searchExecutor.search(request);
    }

    public final synchronized void setDictionaryListener(DictionaryRegistry registry) {
        this.dictionaryListener = registry;
    }

    public final void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Forwards the buffer and its size to the native engine under the engine lock.
     */
    public final void setSpeexBuffer(byte[] buffer, int buffSize) {
        synchronized (this.engine) {
            this.engine.nativeEngine.setSpeexBuffer(buffer, buffSize);
        }
    }

    /**
     * True when some list with the same raw source language as the given list (the current one if
     * null) is MORPHOLOGY_BASE_FORM and another such list is MORPHOLOGY_INFLECTION_FORM; the scan
     * stops as soon as both are seen.
     */
    public final boolean hasMorphologyPair(Integer listIndex) {
        boolean baseFound = false;
        boolean inflectionFound = false;
        synchronized (this.engine) {
            if (listIndex == null) {
                listIndex = this.engine.getCurrentListIndex();
            }

            int targetGroupId = this.engine.getWordList(listIndex).getSourceLanguage();
            int listCount = this.engine.getListCount();
            for (int i = 0; i < listCount; i++) {
                WordList currentWordList = this.engine.getWordList(i);
                eWordListType listType = currentWordList.getType();
                if (currentWordList.getSourceLanguage() == targetGroupId) {
                    if (listType == eWordListType.MORPHOLOGY_BASE_FORM) {
                        baseFound = true;
                    } else if (listType == eWordListType.MORPHOLOGY_INFLECTION_FORM) {
                        inflectionFound = true;
                    }
                }

                if (baseFound && inflectionFound) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Matches when the query and term compare equal, when a single-token query has a set token
     * equal to the term, or when a multi-token query and the term have equal token counts and
     * every distinct term token is in the set. Example: query "a b", term "x y", set {x, y} gives
     * two matches and true; term "x x" matches one distinct token and gives false.
     */
    public final boolean matchesAnyToken(String searchQuery, String searchTerm, Set tokenSet) {
        if (this.compareTexts(searchQuery, searchTerm) == 0) {
            return true;
        } else {
            LinkedList queryTokens = this.tokenizeText(searchQuery);
            if (queryTokens.size() == 1) {
                Iterator tokenIterator = tokenSet.iterator();

                while (tokenIterator.hasNext()) {
                    if (this.compareTexts((String) tokenIterator.next(), searchTerm) == 0) {
                        return true;
                    }
                }
            }

            LinkedList termTokens = this.tokenizeText(searchTerm);
            if (queryTokens.size() > 1 && termTokens.size() == queryTokens.size()) {
                HashSet matched = new HashSet(termTokens.size());
                Iterator termIterator = termTokens.iterator();

                while (termIterator.hasNext()) {
                    String termToken = (String) termIterator.next();
                    Iterator setIterator = tokenSet.iterator();

                    while (setIterator.hasNext()) {
                        if (this.compareTexts((String) setIterator.next(), termToken) == 0) {
                            matched.add(termToken);
                        }
                    }
                }

                if (matched.size() == queryTokens.size()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Enters each id as a hierarchy level in order and returns false at the first nonzero
     * enterLevel result, leaving the earlier levels entered; null or empty input returns true.
     */
    public final boolean allIdsValid(List ids) {
        synchronized (this.engine) {
            if (ids != null) {
                Iterator iterator = ids.iterator();

                Integer id;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    id = (Integer) iterator.next();
                } while (this.engine.enterLevel(id) == 0);

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Delegates to the engine's searchWord; hits are confirmed by callers such as buildWordItem
     * through a field comparison.
     */
    public final int indexOfWordExact(String text) {
        synchronized (this.engine) {

            return engine.searchWord(text);

        }
    }

    /**
     * Native headword search with the active session's morphology; a result inside the list range
     * is recorded as a custom list.
     */
    public final int searchAdvancedHeadword(String query, int mode) {
        synchronized (engine) {

            Native nativ = nativeMorphology();
            int res = engine.nativeEngine.advancedHeadwordSearch(engine.nativeEngine.getId(), query, mode, nativ);

            if (res >= 0 && res < engine.getListCount()) {
                customListIds.add(res);
            }

            return res;

        }
    }

    /**
     * Finds the first parameter as a word, or falls back to a loose field search for the headword,
     * then walks forward while the field type 0 text still equals the first parameter, returning
     * the first index whose word equals the headword; -1 when none does.
     */
    public final int searchHeadwordAndTranslation(String translation, String headword) {
        synchronized (engine) {
            int idx = indexOfWordText(translation);
            if (idx < 0) {
                idx = findWordByFields(headword, null, false);
                if (idx == -1) {
                    return -1;
                }
            }

            int wordCount = getWordCount();

            String itemTranslation;
            do {
                String itemWord = getWordText(idx);
                itemTranslation = getWordTextInList(idx, 0);
                if (compareTexts(itemWord, headword) == 0) {
                    return idx;
                }
            } while (++idx < wordCount && compareTexts(itemTranslation, translation) == 0);

            return -1;
        }
    }

    /**
     * Returns this so calls can chain, as in selectList(i).getWordText(j).
     */
    public final Dictionary selectList(int listIndex) {
        synchronized (engine) {
            engine.selectList(listIndex);
            return this;
        }
    }

    /**
     * Enters each id as a level in order; unlike allIdsValid, it ignores enterLevel failures.
     */
    public final Dictionary selectLists(List ids) {
        if (ids != null) {
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                this.selectWordIndex(id);
            }
        }

        return this;
    }

    /**
     * Sets the item's search position. It tries the word found through EngineController, then the
     * item's global index in its path, then the descriptor's dictionary list for the item's source
     * when the real list is not searchable, and finally morphology lookup. The selected list is
     * left changed; callers such as updateItemPosition restore it.
     */
    public final void assignItemIndex(WordItem item) {
        List excludedLists = null;
        DictionaryState state = DictionaryState.create(this);
        WordListPosition position = EngineController.findMatchingEntry(this, item);
        // The snapshot keeps the engine state unchanged by findMatchingEntry before this method
        // picks its own list.
        state.restore();
        int listIndex;
        int globalIndex;
        if (position != null) {
            listIndex = position.listIndex;
            globalIndex = position.wordIndex;
        } else {
            listIndex = this.getCurrentListIndex();
            globalIndex = item.getGlobalId();
        }

        this.selectList(listIndex);
        this.resetCurrentPath();
        List path = this.getPathsForList(globalIndex);
        String word;
        if (path.size() > 0) {
            // The parent levels are entered so the word is read at its own level; the current
            // search index is then taken as the match.
            this.selectLists(path.subList(0, path.size() - 1));
            word = this.getWordText((Integer) path.get(path.size() - 1));
        } else {
            word = null;
        }

        int matchIndex;
        if (!TextUtils.isEmpty(word)) {
            matchIndex = this.currentSearchIndex();
        } else {
            matchIndex = -1;
        }

        Integer alternateList;
        // The alternate list is tried only for regular-search items with no match whose real list
        // is not searchable, and only when that alternate list is searchable itself.
        if (this.config != null && position == null && matchIndex < 0 && item.getSearchType() == eWordListType.REGULAR_SEARCH
                && !this.config.getSearchableListIds().contains(item.getRealListId())) {
            alternateList = this.config.findDictionaryListId(item.getSource());
            if (alternateList != null && this.config.getSearchableListIds().contains(alternateList)) {
                int originalList = this.getCurrentListIndex();
                this.selectList(alternateList);
                this.indexOfWordExact(item.getWord());
                matchIndex = this.currentSearchIndex();
                this.selectList(originalList);
            }
        } else {
            alternateList = null;
        }

        if (matchIndex == -1) {
            matchIndex = this.findMorphologyIndex(item, item.getWord());
        }

        if (this.config != null) {
            excludedLists = this.config.getHideInfoLists();
        }

        // excludedLists is set only when config exists, so config is non-null inside this block; a
        // second morphology attempt runs in the alternate list, which stays selected.
        if (matchIndex == -1 && excludedLists != null && !excludedLists.contains(item.getRealListId())) {
            if (alternateList == null) {
                alternateList = this.config.findDictionaryListId(item.getSource());
            }

            if (alternateList != null && this.config.getSearchableListIds().contains(alternateList)) {
                this.selectList(alternateList);
                matchIndex = this.findMorphologyIndex(item, item.getWord());
            }
        }

        item.setPosition(matchIndex);
    }

    /**
     * Finds the first DICTIONARY list with source S and target T, then looks for a later
     * DICTIONARY list going from T to S. Example: lists (en->de) and (de->en) give true. The
     * answer is cached after the first call.
     */
    public final boolean hasPairedDictionary() {
        boolean found = false;
        if (this.hasPairedDictionaryCache == null) {
            WordList wordList = null;
            int listCount = this.getListCount();

            int listIndex;
            for (listIndex = 0; listIndex < listCount; ++listIndex) {
                wordList = this.getWordList(listIndex);
                if (wordList.getType() == eWordListType.DICTIONARY) {
                    break;
                }
            }

            if (listIndex < listCount) {
                int sourceLanguage = wordList.getSourceLanguage();
                int targetLanguage = wordList.getTargetLanguage();

                int pairedIndex;
                for (pairedIndex = listIndex + 1; pairedIndex < listCount; ++pairedIndex) {
                    WordList candidate = this.getWordList(pairedIndex);
                    if (candidate.getType() == eWordListType.DICTIONARY && candidate.getSourceLanguage() == targetLanguage && candidate.getTargetLanguage() == sourceLanguage) {
                        break;
                    }
                }

                if (pairedIndex < listCount) {
                    found = true;
                }

                this.hasPairedDictionaryCache = found;
            } else {
                this.hasPairedDictionaryCache = false;
            }
        }

        return this.hasPairedDictionaryCache;
    }

    /**
     * With useMorphology the active session's Native is passed; otherwise the current list's raw
     * source language is passed instead.
     */
    public final Object[] prepareSortingResults(String query, boolean useMorphology) {
        synchronized (engine) {

            Object[] res;
            if (useMorphology) {
                Native nativ = nativeMorphology();
                res = engine.nativeEngine.prepareQueryForSortingSearchResults(engine.nativeEngine.getId(), query, nativ);
            } else {
                int currentList = engine.getCurrentListIndex();
                WordList wordList = engine.getWordList(currentList);
                res = engine.nativeEngine.prepareQueryForSortingSearchResults(engine.nativeEngine.getId(), query, wordList.getSourceLanguage());
            }

            return res;

        }
    }

    public final int getLocalizationCode(int index) {
        synchronized (engine) {

            return engine.nativeEngine.getLocalizationCodeByIndex(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Delegates to the engine's playSound under the lock and returns its result.
     */
    public final int getLocalizedWordIndex(int listIndex, int index) {
        synchronized (engine) {
            return engine.playSound(listIndex, index);
        }
    }

    /**
     * A result within the list range is recorded as a custom list, and the search callback, when
     * set, receives -3.
     */
    public final int searchInDictionaries(String query) {
        synchronized (engine) {

            Native nativ = nativeMorphology();
            int res = engine.nativeEngine.searchByDictionaryForSearchList(engine.nativeEngine.getId(), query, nativ);
            if (res >= 0 && res < engine.getListCount()) {
                customListIds.add(res);
                if (engine.callbacks.searchCallback != null) {
                    engine.callbacks.searchCallback.accept(-3);
                }
            }

            return res;

        }
    }

    /**
     * Returns the engine's exact comparison; 0 means equal, as findWordIndexForText checks.
     */
    public final int findWordPairIndex(String first, String second) {
        synchronized (engine) {
            return engine.compareExact(first, second);
        }
    }

    /**
     * Repeats the hierarchy steps in each direction until reaching an item whose rank (translation
     * count) is positive, or null at the end; a null item returns null.
     */
    public final Pair getAdjacentItems(WordItem item) {
        if (item != null) {
            WordItem previousItem;
            WordItem nextItem;
            for (previousItem = previousHierarchyItem(item); previousItem != null && previousItem.getRank() <= 0; previousItem = previousHierarchyItem(previousItem)) {
                ;
            }

            for (nextItem = nextHierarchyItem(item); nextItem != null && nextItem.getRank() <= 0; nextItem = this.nextHierarchyItem(nextItem)) {
                ;
            }

            return new Pair<WordItem, WordItem>(previousItem, nextItem);
        } else {
            return null;
        }
    }

    public final Dictionary selectDefaultList() {
        // Requires a descriptor, since config is dereferenced directly.
        this.selectList(this.config.getDefaultListIndex());
        return this;
    }

    public final int setLocalization(int index) {
        synchronized (engine) {

            return engine.nativeEngine.setLocalizationByIndex(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Without a paired dictionary, the short-circuit leaves the current list untouched. With one,
     * the default list is selected first and the direction switched when its source code differs
     * from the given code, so the default list or its reverse ends up selected.
     */
    public final int selectDirectionByName(String languageCode) {
        int listIndex;
        if (this.hasPairedDictionary() && !TextUtils.equals(languageCode, this.selectDefaultList().getCurrentLanguagePair().getFrom().code)) {
            this.switchCurrentDirection();
            listIndex = this.getCurrentListIndex();
        } else {
            listIndex = this.getCurrentListIndex();
        }

        return listIndex;
    }

    /**
     * Null is treated as an empty string, so null and an empty string compare as equal; 0 means
     * equal under the engine's collation.
     */
    public final int compareTexts(String first, String second) {
        synchronized (engine) {
            String left = first == null ? "" : first;
            String right = second == null ? "" : second;
            return engine.compare(left, right);
        }
    }

    /**
     * Enters the item's path and then the item itself, and builds the entry at index 0 of that
     * level; throws IllegalArgumentException unless the item is a hierarchy item. The previous
     * state is restored.
     */
    public final WordItem getRootItem(WordItem wordItem) {
        if (!wordItem.isFlipped()) {
            throw new IllegalArgumentException("WordItem in params should be hierarchy item");
        } else {
            DictionaryState originalState = DictionaryState.create(this);
            resetCurrentPath();
            allIdsValid(wordItem.getListItems());
            selectWordIndex(wordItem.getSourceId());
            WordItem rootItem = buildItemByText((String) null, 0, false);
            originalState.restore();
            return rootItem;
        }
    }

    public final LanguagePair getCurrentLanguagePair() {
        synchronized (engine) {
            int currentIndex = getCurrentListIndex();
            // Both ids are byte-reversed before building the pair, matching how buildWordItem
            // builds item sources.
            return new LanguagePair(AppUtils.reverseBytes(engine.getWordList(currentIndex).getSourceLanguage()), AppUtils.reverseBytes(engine.getWordList(currentIndex).getTargetLanguage()));
        }
    }

    /**
     * Callers treat the returned list as parent indexes followed by the word's own index in its
     * level.
     */
    public final LinkedList getPathsByGlobalIndex(int listIndex, int globalIndex) {
        synchronized (engine) {
            return engine.nativeEngine.getPathsByGlobalIndexAndList(engine.nativeEngine.getId(), listIndex, globalIndex);
        }
    }

    public final int getCurrentLanguageId() {
        return getFirstLanguageId(getCurrentListIndex());
    }

    /**
     * Works only for lists recorded in customListIds; any other current list gives -1 without a
     * native call.
     */
    public final int uncoverHierarchy(int index) {
        synchronized (engine) {

            int result = -1;
            int currentIndex = engine.getCurrentListIndex();
            if (customListIds.contains(currentIndex)) {

                return engine.nativeEngine.uncoverHierarchy(engine.nativeEngine.getId(), currentIndex, index);
            }

            return result;

        }
    }

    /**
     * Maps a link id within a list to a word index; used for flashcards and spell-word records.
     */
    public final int getIdByLink(int listIndex, int linkId) {
        synchronized (engine) {

            return engine.nativeEngine.getIdByLink(engine.nativeEngine.getId(), listIndex, linkId, 0);

        }
    }

    /**
     * Locks this object and then, inside, the engine, so picture loads for one dictionary run one
     * at a time.
     */
    public final synchronized BitmapDrawable getWordPicture(WordItem item) {
        return loadWordPicture(item);
    }

    /**
     * Resets the path and analyzes at most the first 64 characters of the query; a 100-character
     * query is cut to its first 64. Returns null when no session matches the current language.
     */
    public final LookupResult createSearchParams(String query) {
        MorphologyChain chain = getActiveSession();
        LookupResult result = null;
        if (chain != null) {
            resetCurrentPath();
            result = chain.analyze(query.length() > 64 ? query.substring(0, 64) : query, this);
        }

        return result;
    }

    /**
     * Empty text gives false, an empty result gives true, and equal strings give true; otherwise a
     * prefix of text of length 1 to length - 1 must compare equal to result. Example: text "abc"
     * and result "ab": "a" fails and "ab" matches, so true; if no prefix matches, the length
     * reaches 3 and is reset to 0, giving false.
     */
    public final boolean isPrefixMatch(String text, String result) {
        boolean isPrefix = false;
        if (TextUtils.isEmpty(text)) {
            isPrefix = false;
        } else if (TextUtils.isEmpty(result)) {
            isPrefix = true;
        } else if (text.equals(result)) {
            isPrefix = true;
        } else {
            int prefixLength;
            if (!TextUtils.isEmpty(text) && result != null && !TextUtils.isEmpty(result)) {
                if (this.compareTexts(text, result) == 0) {
                    prefixLength = text.length();
                } else {
                    int textLength = text.length();

                    for (prefixLength = 1; prefixLength < textLength && this.compareTexts(text.substring(0, prefixLength), result) != 0; ++prefixLength) {
                        ;
                    }

                    if (prefixLength == textLength) {
                        prefixLength = 0;
                    }
                }
            } else {
                prefixLength = 0;
            }

            if (prefixLength > 0) {
                isPrefix = true;
            }
        }

        return isPrefix;
    }

    public final int getCurrentListIndex() {
        synchronized (engine) {
            return engine.getCurrentListIndex();
        }
    }

    /**
     * Like uncoverHierarchy, only lists recorded in customListIds reach the native call; others
     * return -1.
     */
    public final int checkSubwordsState(int index) {
        synchronized (engine) {

            int result = -1;
            int currentIndex = engine.getCurrentListIndex();
            if (customListIds.contains(currentIndex)) {

                return engine.nativeEngine.checkSubwordsState(engine.nativeEngine.getId(), currentIndex, index);

            }

            return result;

        }
    }

    /**
     * For Chinese, Japanese or Korean lists written in a romanized alphabet, looks up the item's
     * secondary text in the list with an equivalent alphabet and accepts an entry whose word and
     * secondary are the item's secondary and word swapped. The found entry and the one after it
     * are tried, and the original list is reselected.
     */
    public final WordItem normalizeRomanizedItem(WordItem item) {
        String languageCode = Language.fromId(AppUtils.reverseBytes(getWordList(item.getRealListId()).getSourceLanguage())).code;
        if (Language.Chinese.code.equals(languageCode) || Language.Japanese.code.equals(languageCode) || Language.Korean.code.equals(languageCode)) {
            Alphabet alphabet = this.getAlphabetForList(item.getRealListId());
            List romanizedAlphabets = Arrays.asList(new Alphabet[]{Alphabet.EAlphabet_Chin_Pinyin, Alphabet.EAlphabet_Kore_Pinyin, Alphabet.EAlphabet_Japa_Romanji});
            if (romanizedAlphabets.contains(alphabet)) {
                int originalList = this.getCurrentListIndex();
                this.selectList(item.getRealListId());
                int alternateList = this.findAlternateAlphabetIndex(this.getAlphabetForList(item.getRealListId()));
                if (alternateList != -1 && alternateList != item.getRealListId()) {
                    WordItem firstCandidate = this.selectList(alternateList).buildItemByText(item.getSecondary(), -1, false);
                    if (TextUtils.equals(firstCandidate.getWord(), item.getSecondary()) && TextUtils.equals(firstCandidate.getSecondary(), item.getWord())) {
                        item = firstCandidate;
                    }

                    // The second candidate is the entry just after the first; the check uses the
                    // item as possibly replaced by the first candidate.
                    WordItem secondCandidate = this.selectList(alternateList).buildItemByText(item.getSecondary(), firstCandidate.getGlobalId() + 1, false);
                    if (TextUtils.equals(secondCandidate.getWord(), item.getSecondary()) && TextUtils.equals(secondCandidate.getSecondary(), item.getWord())) {
                        item = secondCandidate;
                    }
                }
                this.selectList(originalList);
            }
        }
        return item;
    }

    /**
     * Returns null without the internal morphology list pair, without forms, or when no non-empty
     * kind 0 form exists; each kept form gets a single empty tag before being passed to
     * MorphologyManager.
     */
    public final LookupResult getMorphologySearchParams(String text) {
        if (!this.hasMorphologyPair(null)) {
            return null;
        } else {
            Object[] rawForms = this.getWordFormsInternal(text);
            if (rawForms == null) {
                return null;
            } else {
                ArrayList forms = new ArrayList(rawForms.length / 2);

                for (int i = 0; i < rawForms.length / 2; ++i) {
                    Object formText = rawForms[i * 2];
                    Object formKind = rawForms[i * 2 + 1];
                    if (formText instanceof String && formKind instanceof Short && (Short) formKind == 0) {
                        WordForm form = new WordForm();
                        form.text = (String) formText;
                        if (!TextUtils.isEmpty(form.text)) {
                            form.tags = new String[1];
                            form.tags[0] = "";
                            forms.add(form);
                        }
                    }
                }

                return forms.size() == 0 ? null : MorphologyManager.buildResult(text, this, (WordForm[]) forms.toArray(new WordForm[forms.size()]));
            }
        }
    }

    /**
     * Locks this object and the engine, in that order, while reading the raw word data.
     */
    public final synchronized byte[] getWordBytes(int listIndex, int index) {
        synchronized (engine) {
            return engine.getWordData(listIndex, index);
        }
    }

    public final int getLocalizationCount() {
        synchronized (engine) {

            return engine.nativeEngine.getNumberOfLocalization(engine.nativeEngine.getId());

        }
    }

    public final int getTotalWordCount(int index) {
        synchronized (engine) {

            return engine.nativeEngine.getTotalWordCount(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Empty text returns null; otherwise the engine first switches direction by the text, then the
     * word is searched in the selected list.
     */
    public final WordItem findItemByText(String text) {
        WordItem item;
        if (TextUtils.isEmpty(text)) {
            item = null;
        } else {
            this.switchDirection(text);
            item = this.buildItemByText(text, -1, false);
        }

        return item;
    }

    /**
     * The path is computed with the state restored afterwards, then fillItemsByIds builds the
     * chain of hierarchy items along it; an empty or null path throws IllegalArgumentException.
     */
    public final ArrayList getItemsForGlobalIndex(int index, int globalIndex) {
        DictionaryState originalState = DictionaryState.create(this);
        LinkedList paths = this.getPathsByGlobalIndex(index, globalIndex);
        originalState.restore();
        if (paths == null || paths.isEmpty()) {
            throw new IllegalArgumentException("Cant get path for global index:" + globalIndex);
        }

        return fillItemsByIds(index, paths);
    }

    public final WordListPosition getRealIndexes(int listIndex, int index) {
        synchronized (engine) {

            int[] realIndexes = engine.nativeEngine.getRealIndexes(engine.nativeEngine.getId(), listIndex, index);
            // The native array's first two values are read as list index and word index.
            return new WordListPosition(realIndexes[0], realIndexes[1]);

        }
    }

    public final String getArticlesJavaScript() {
        synchronized (this.engine) {
            return this.engine.nativeEngine.getArticlesJavaScript(this.engine.nativeEngine.getId());
        }
    }

    public final boolean isInCustomList(int listIndex) {
        synchronized (engine) {
            return customListIds.contains(listIndex);
        }
    }

    /**
     * True for non-empty text when the current list is sorted; resolveItemFromRequest uses it to
     * allow a headword and translation search.
     */
    public final boolean hasFullTextMatch(String text) {
        return !TextUtils.isEmpty(text) && this.isListSorted(this.getCurrentListIndex());
    }

    /**
     * Unsorted lists use BrandConfig's lookup and accept it only if it compares equal. Sorted
     * lists try an extended search checked on normalized text, then exact search, then text
     * search. A hit must compare equal, and among the following equal entries the first exactly
     * equal string is preferred. Example: 4 "Apple", 5 "apple", text "apple", case-insensitive: 4
     * compares equal but differs, 5 matches exactly, so 5 is returned.
     */
    public final int findWordIndexForText(String text) {
        boolean exactFound = false;
        synchronized (engine) {
            int index;
            if (!this.isListSorted(this.getCurrentListIndex())) {
                index = this.findWordIndexInBranding(text);
                if (index < 0 || this.compareTexts(text, this.getWordText(index)) != 0) {
                    index = -1;
                }
            } else {
                index = this.findWordByTextExtended(text, 0);
                String exactWord = this.getWordText(index);
                // The extended hit is kept only if its normalized text matches the normalized
                // query exactly.
                if (index == -1 || exactWord == null || text == null || this.findWordPairIndex(this.normalizeText(exactWord), this.normalizeText(text)) != 0) {
                    index = -1;
                }

                if (index == -1) {
                    index = this.indexOfWordExact(text);
                    if (index == -1) {
                        index = this.findWordByText(text);
                        if (index == -1) {
                            return -1;
                        }
                    }
                }

                String wordAtIndex = this.getWordText(index);
                // caseSensitive chooses exact comparison over the engine's collating comparison
                // for this check.
                if ((this.caseSensitive ? this.findWordPairIndex(text, wordAtIndex) : this.compareTexts(text, wordAtIndex)) == 0) {
                    // Prefer an exactly equal word among the entries that compare as equal
                    int candidate = index;
                    do {
                        if (wordAtIndex != null && wordAtIndex.equals(text)) {
                            exactFound = true;
                            break;
                        }

                        candidate++;
                        if (candidate >= this.getWordCount()) {
                            break;
                        }

                        wordAtIndex = this.getWordText(candidate);
                    } while (this.compareTexts(wordAtIndex, text) == 0);

                    // Without an exactly equal string, the first equal entry found earlier is
                    // returned.
                    if (exactFound) {
                        index = candidate;
                    }

                    return index;
                }

                index = -1;
            }

            return index;
        }
    }

    public final WordList getCurrentWordList() {
        synchronized (engine) {
            return engine.getWordList(getCurrentListIndex());
        }
    }

    public final WordList getWordList(int index) {
        synchronized (engine) {
            return engine.getWordList(index);
        }
    }

    public final int getMainListIndex() {
        return config.getDefaultListIndex();
    }

    public final String getListName(int index) {
        return getWordList(index).getListName();
    }

    /**
     * The name of the list's source language in the given form.
     */
    public final String getListName(int index, int form) {
        WordList list = getWordList(index);
        return list.getLanguageName(list.getSourceLanguage(), form);
    }

    /**
     * Also used as an item's rank, which hierarchy navigation checks for being positive.
     */
    public final int getTranslationCount(int index) {
        synchronized (engine) {

            return engine.nativeEngine.getNumberOfTranslations(engine.nativeEngine.getId(), index);

        }
    }

    public final EngineSettings getEngineSettings() {
        synchronized (engine) {
            return engine.getSettings();
        }
    }

    public final Alphabet getAlphabetByText(String text) {
        synchronized (engine) {

            return Alphabet.fromValue(engine.nativeEngine.getAlphabetTypeByText(engine.nativeEngine.getId(), text));

        }
    }

    /**
     * Resets engine state before asking the native code to translate the word at index.
     */
    public final int translateWordIndex(int index) {
        synchronized (engine) {
            engine.resetState();
            return engine.nativeEngine.translateWord(engine.nativeEngine.getId(), index);
        }
    }

    /**
     * Defers the index choice to BrandConfig, passing this dictionary.
     */
    public final int findWordIndexInBranding(String text) {
        synchronized (engine) {
            return BrandConfig.getInstance().findWordIndex(this, text);
        }
    }

    /**
     * Joins the database id and version with a dot.
     */
    public final String buildKey() {
        synchronized (engine) {
            return engine.getDatabaseId() + "." + engine.getDatabaseVersion();
        }
    }

    public final int fuzzySearch(String text) {
        synchronized (engine) {

            return engine.nativeEngine.doFuzzySearch(engine.nativeEngine.getId(), text, 200, 0);

        }
    }

    public final List getStyleInfoList() {
        synchronized (engine) {

            return engine.nativeEngine.getStyleInfo(engine.nativeEngine.getId());

        }
    }

    public final boolean hasTranslation(int index) {
        synchronized (engine) {

            return engine.nativeEngine.hasTranslation(engine.nativeEngine.getId(), index);

        }
    }

    public final int getDictionaryCount() {
        synchronized (engine) {
            return engine.getDictionaryCount();
        }
    }

    public final int anagramSearch(String text) {
        synchronized (engine) {

            return engine.nativeEngine.doAnagramSearch(engine.nativeEngine.getId(), text);

        }
    }

    /**
     * Locks this object, like setDictionaryListener, while reading the registry; null when unset.
     */
    public final synchronized DictionaryLookup getListenerForListIndex(int index) {
        DictionaryLookup dictionaryLookup;
        if (dictionaryListener != null) {
            dictionaryLookup = dictionaryListener.getById(index);
        } else {
            dictionaryLookup = null;
        }

        return dictionaryLookup;
    }

    public final int spellingSearch(String text) {
        synchronized (engine) {

            return engine.nativeEngine.doSpellingSearch(engine.nativeEngine.getId(), text);

        }
    }

    /**
     * Looks up the registry by the current list's source language id; null when no registry is
     * set.
     */
    public final synchronized DictionaryLookup getListenerForCurrentLanguage() {
        DictionaryLookup dictionaryLookup;
        if (dictionaryListener != null) {
            dictionaryLookup = dictionaryListener.getByLanguage(getCurrentLanguageId());
        } else {
            dictionaryLookup = null;
        }

        return dictionaryLookup;
    }

    public final Alphabet getAlphabetForList(int index) {
        synchronized (engine) {
            return engine.getAlphabet(index);
        }
    }

    public final int getWordCount() {
        synchronized (engine) {
            return engine.getWordCount();
        }
    }

    /**
     * Enters the given index as a hierarchy level, ignoring the result; resetCurrentPath passes -1
     * to return to the top level.
     */
    public final Dictionary selectWordIndex(int index) {
        synchronized (engine) {
            engine.enterLevel(index);
            return this;
        }
    }

    /**
     * Forms for the current list's raw source language, returned as alternating text and Short
     * kind entries.
     */
    public final Object[] getWordFormsInternal(String text) {
        synchronized (engine) {
            int currentList = engine.getCurrentListIndex();
            WordList wordList = engine.getWordList(currentList);

            return engine.nativeEngine.getWordFormsInternalMorpho(engine.nativeEngine.getId(), text, wordList.getSourceLanguage());

        }
    }

    public final int fullTextSearch(String query) {
        synchronized (this.engine) {

            return engine.nativeEngine.doFullTextSearch(engine.nativeEngine.getId(), query, 500);

        }
    }

    /**
     * Shuts down the search executor, if one was created, before closing the engine under its
     * lock; isActive reports false after the close.
     */
    public final void release() {
        if (this.observer != null) {
            this.observer.shutdown();
        }

        if (this.engine != null) {
            synchronized (this.engine) {
                this.engine.close();
            }
        }

    }

    /**
     * Decides which lookup strategy findWordIndexForText uses.
     */
    public final boolean isListSorted(int index) {
        synchronized (this.engine) {

            return engine.nativeEngine.isListSorted(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Entering -1 returns the engine to the top level of the current list.
     */
    public final Dictionary resetCurrentPath() {
        synchronized (engine) {
            engine.enterLevel(-1);
            return this;
        }
    }

    /**
     * Native normalization with fixed mode arguments; findWordIndexForText compares both sides
     * after this step.
     */
    public final String normalizeText(String text) {
        synchronized (this.engine) {

            return engine.nativeEngine.getStrOfMass(engine.nativeEngine.getId(), text, 1, 1);

        }
    }

    public final boolean isListSelected(int index) {
        synchronized (this.engine) {
            return this.engine.isListSelected(index);
        }
    }

    public final int getListCount() {
        synchronized (this.engine) {
            return this.engine.getListCount();
        }
    }

    /**
     * Path of a global index in the current list; assignItemIndex enters all but its last element.
     */
    public final LinkedList getPathsForList(int index) {
        synchronized (this.engine) {
            return this.engine.getPath(index);
        }
    }

    /**
     * Lets the native code pick the direction from the query text and returns whether it
     * succeeded.
     */
    public final boolean switchDirection(String searchQuery) {
        synchronized (this.engine) {

            return engine.nativeEngine.switchDirection(engine.nativeEngine.getId(), searchQuery);

        }
    }

    /**
     * Null gives an empty list; otherwise text is split by the database's delimiters.
     */
    public final LinkedList tokenizeText(String text) {
        synchronized (this.engine) {

            return text == null ? new LinkedList() : engine.nativeEngine.tokenizeStringByDatabaseDelims(engine.nativeEngine.getId(), text);

        }
    }

    /**
     * Ends the current search first, removes every recorded list from the engine, then empties the
     * set.
     */
    public final void clearCustomLists() {
        synchronized (engine) {

            engine.endSearch();

            for (Iterator iterator = customListIds.iterator(); iterator.hasNext(); ) {
                int customListID = ((Integer) iterator.next()).intValue();
                engine.nativeEngine.removeCustomList(engine.nativeEngine.getId(), customListID);
            }

            customListIds.clear();

        }
    }

    public final byte[] getBinaryObject(int index) {
        synchronized (this.engine) {
            return this.engine.getBinaryObject(index);
        }
    }

    /**
     * Lowercases both strings with the default locale and compares them by UTF-16 code units; null
     * input throws.
     */
    public int strWCMP(String first, String second) {
        first = first.toLowerCase();
        second = second.toLowerCase();
        return first.compareTo(second);
    }

    public final int getRealGlobalIndex(int index) {
        synchronized (engine) {

            return engine.nativeEngine.getRealGlobalIndex(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Current level path as returned by the engine; buildWordItem stores it as the item path.
     */
    public final LinkedList getCurrentPath() {
        synchronized (this.engine) {

            return engine.nativeEngine.getCurrentPath(engine.nativeEngine.getId());

        }
    }

    public final boolean switchCurrentDirection() {
        synchronized (this.engine) {

            return engine.nativeEngine.switchCurrentDirection(engine.nativeEngine.getId());

        }
    }

    public final boolean isSeparator(int index) {
        synchronized (this.engine) {

            return engine.nativeEngine.isSeparator(engine.nativeEngine.getId(), index);

        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    public final StreamSource getMetadataStore() {
        if (this.metadataStore == null) {
            this.metadataStore = new DictionaryImageSource(this);
        }

        return this.metadataStore;
    }

    public final boolean isMixedList(int listIndex) {
        synchronized (engine) {

            return engine.nativeEngine.isMixedList(engine.nativeEngine.getId(), listIndex);

        }
    }

    /**
     * Exposes the engine itself, so callers can lock on the same object.
     */
    public final synchronized JNIEngine getEngine() {
        return engine;
    }

    /**
     * Current word index of the engine, read under the engine lock.
     */
    public final int getCurrentWordIndex() {
        synchronized (this.engine) {
            return this.engine.getCurrentWordIndex();
        }
    }

    /**
     * Resets engine search state under the lock, as translateWordIndex and getStylizedWordVariant
     * do before reading.
     */
    public final void resetSearch() {
        synchronized (engine) {
            engine.resetState();
        }
    }

    public final int getDictionaryId() {
        return dictionaryId;
    }

    /**
     * True when the list's type is CATALOG.
     */
    public final boolean isCatalogList(int listIndex) {
        return getWordList(listIndex).getType() == eWordListType.CATALOG;
    }

    /**
     * True while the engine's base is open.
     */
    public final boolean isActive() {
        synchronized (engine) {
            return engine.isOpen();
        }
    }

    /**
     * Returns the value from the active session's cache through disable(), or null when no session
     * matches the current language.
     */
    public final DictionaryInfo getSessionLanguage() {
        MorphologyChain chain = getActiveSession();
        return chain != null ? chain.getCache().disable() : null;
    }
}

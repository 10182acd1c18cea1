/*
 * Holds one word-list entry as a mutable, serializable value: its text and secondary forms, engine
 * and list ids, language pair, display and study flags, per-source stylized parts, and what the
 * last article rendering found. Identity setters pass through checkWritable, so after makeReadOnly
 * they throw while display and state setters keep working. copy makes a shallow clone that shares
 * collections and arrays with the original. equals matches items by a list id chosen according to
 * whether each side came from regular search, then by globalId, source and text fields.
 * Placeholders are StringWordItem objects made by newPlaceholder and recognised by isPlaceholder.
 */
package com.evrivo.core;

import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WordItem implements Serializable  {
	
	private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until setSequence is called.
     */
    private int sequence = -1;

	private String word;
	/**
	 * Maps sourceId to an Object[] of alternating String and Integer entries, one pair per part;
	 * created lazily by putResults and dropped by resetStyles, with keys kept in ascending order
	 * by the TreeMap.
	 */
	private Map resultsByIndex;
	private boolean flipped;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;
	private int sourceId;
	private JNIEngine.eWordListType searchType;
	private boolean fromRegularSearch;
	private int listNumber;
	private boolean hidden = false;
	private String transcription = null;
	/**
	 * 0 on a new item; setSortKey stores -1 for a null key.
	 */
	private int sortKey;
	/**
	 * Transient, so a deserialized item comes back writable; the copy constructor also leaves it
	 * false.
	 */
	private transient boolean readOnly;
	/**
	 * Cleared by disableSound; shouldPlaySound also needs the brand configuration to allow
	 * filters.
	 */
	private boolean allowSound = true;
	private boolean showHeader = true;
	private List candidates;
	private boolean finished;

	private String partOfSpeech;
	private String secondary;
	private String phonetic;
	private boolean pinned = false;
	private HashSet tags;
	private String translationText;
	private boolean isFavorite;
	private boolean studied;
	private boolean audioPlayed;
	private boolean reviewed;
	private int rank;
	private String label;
	/**
	 * Public and separate from selected, which select and isSelected use.
	 */
	public boolean selectedFlag;
	private boolean hasAudio;
	private byte[] audioData;
    /**
     * Nine slots read and written by getPart and setPart with indexes 0 to 8; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] parts = new String[9];
    private int startOffset;
    private int endOffset;
    private TranslateArgs attributes = new TranslateArgs();
    private String displayText;
    private String gloss;
    private String transcriptionAlt;
    private String extraInfo;

    private LanguagePair source;
    public boolean isPlayable;
    public boolean isLocalOnly;
    /** Set when the item could not be matched to an engine entry again (history write). */
    public boolean unresolved;
    private int pictureIndex = -1;
    private LinkedList listItems;
    private String paths;
    private boolean selected;
    private boolean markedForReview;
    private String comment;
    private int globalId;
    private int realListId;
    private boolean hasPronunciation;
    private boolean marked;
    private boolean starred;

    /**
     * Not carried over by copy; written only through setEntry, which checks writability.
     */
    private LookupResult entry;

	/**
	 * Set by the public constructor from the current product and cleared by setNotFromDictionary.
	 */
	private boolean fromDictionary;

    /**
     * Only the exact string "locked" makes isLocked true; not carried over by copy.
     */
    private String lockState;

    private int dictionaryId;
    private String dictionaryKey;
    private boolean inCustomList;
    private String languageCode;
    private int languageId;
    private int localizationIndex;
    private String category;
    private String anchor;
    /**
     * Set by markForeignScript and never cleared in this class; while set, allowsWordBreaks is
     * true whatever the language.
     */
    private boolean foreignScript;
    // What the last rendering of the article found in it: sounds, word forms, hideable blocks and
    // switch blocks, and whether the demo banner was written.
    private boolean hasSound;
    private boolean hasWordForms;
    private boolean hasHiddenBlocks;
    private boolean hasSwitchBlocks;
    private boolean demoBannerShown;
    /** Renders every hidden block open. */
    public boolean showAllHidden;

    /**
     * Defaults fromDictionary to true, and when an application instance exists replaces it with
     * whether the current product is detected as DictionaryType.DICTIONARY.
     */
    public WordItem()
	{
		this.fromDictionary = true;

		// Without an application instance the default true stays.
		if (LaunchApplication.getInstance() != null) {
			if (DictionaryType.DICTIONARY
					== DictionaryType.detectFrom(LaunchApplication.getCurrentProduct())) {
				this.fromDictionary = true;
			} else {
				this.fromDictionary = false;
			}
		}
	}

	/**
	 * Field-by-field shallow copy: the results map, list items, tags, parts array, audio bytes,
	 * attributes and candidates are shared with the original, so changing their contents through
	 * one item shows in the other. readOnly, entry and lockState are not copied, so the copy
	 * starts writable with no entry and no lock state, and fromDictionary is copied rather than
	 * detected again.
	 */
	private WordItem(WordItem word) {
        this.sequence = word.sequence;
        this.word = word.word;
        this.resultsByIndex = word.resultsByIndex;
        this.flipped = word.flipped;
        this.position = word.position;
        this.sourceId = word.sourceId;
        this.searchType = word.searchType;
        this.fromRegularSearch = word.fromRegularSearch;
        this.listNumber = word.listNumber;
        this.hidden = word.hidden;
        this.transcription = word.transcription;
        this.source = word.source;
        this.listItems = word.listItems;
        this.paths = word.paths;
        this.marked = word.marked;
        this.starred = word.starred;
        this.fromDictionary = word.fromDictionary;
        this.dictionaryId = word.dictionaryId;
        this.dictionaryKey = word.dictionaryKey;
        this.inCustomList = word.inCustomList;
        this.languageCode = word.languageCode;
        this.languageId = word.languageId;
        this.localizationIndex = word.localizationIndex;
        this.category = word.category;
        this.anchor = word.anchor;
        this.foreignScript = word.foreignScript;
        this.hasPronunciation = word.hasPronunciation;
        this.globalId = word.globalId;
        this.realListId = word.realListId;
        this.selected = word.selected;
        this.markedForReview = word.markedForReview;
        this.pinned = word.pinned;
        this.partOfSpeech = word.partOfSpeech;
        this.secondary = word.secondary;
        this.phonetic = word.phonetic;
        this.gloss = word.gloss;
        this.displayText = word.displayText;
        this.tags = word.tags;
        this.comment = word.comment;
        this.isFavorite = word.isFavorite;
        this.studied = word.studied;
        this.audioPlayed = word.audioPlayed;
        this.reviewed = word.reviewed;
        this.rank = word.rank;
        this.label = word.label;
        this.selectedFlag = word.selectedFlag;
        this.hasAudio = word.hasAudio;
        this.isPlayable = word.isPlayable;
        this.isLocalOnly = word.isLocalOnly;
        this.unresolved = word.unresolved;
        this.pictureIndex = word.pictureIndex;
        this.hasSound = word.hasSound;
        this.hasWordForms = word.hasWordForms;
        this.hasHiddenBlocks = word.hasHiddenBlocks;
        this.hasSwitchBlocks = word.hasSwitchBlocks;
        this.demoBannerShown = word.demoBannerShown;
        this.showAllHidden = word.showAllHidden;
        this.audioData = word.audioData;
        this.parts = word.parts;
        this.startOffset = word.startOffset;
        this.endOffset = word.endOffset;
        this.translationText = word.translationText;
        this.attributes = word.attributes;
        this.sortKey = word.sortKey;
        this.transcriptionAlt = word.transcriptionAlt;
        this.extraInfo = word.extraInfo;
        this.allowSound = word.allowSound;
        this.showHeader = word.showHeader;
        this.candidates = word.candidates;
        this.finished = word.finished;
	}

	/**
	 * Decided by instanceof alone, so null gives false.
	 */
	public static boolean isPlaceholder(WordItem word) {
		return (word instanceof StringWordItem) ;
	}

	/**
	 * Guards the identity setters (word, sequence, ids, list numbers, source, search type, entry,
	 * hidden, marked): after makeReadOnly they throw IllegalArgumentException with no message.
	 * Other setters and swapWordAndSecondary do not check the flag.
	 */
	private void checkWritable() {
		if (readOnly) {
			throw new IllegalArgumentException();
		}
	}

	public static StringWordItem newPlaceholder(
            final String text) {
        return new StringWordItem(text);
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void select() {
        this.selected = true;
    }

    public final boolean isMarkedForReview() {
        return markedForReview;
    }

    public final String getPartOfSpeech() {
        return partOfSpeech;
    }

    public final String getGloss() {
        return gloss;
    }

    public final String getSecondary() {
        return secondary;
    }

    public final String getPhonetic() {
        return phonetic;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final void pin() {
        this.pinned = true;
    }

    /**
     * Returns the live set, not a copy; a copy of this item shares the same set.
     */
    public final HashSet getTags() {
        return tags;
    }

    public final String getTranslationText() {
        return translationText;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final void favorite() {
        this.isFavorite = true;
    }

    public final boolean isStudied() {
        return studied;
    }

    public final boolean isReviewed() {
        return reviewed;
    }

    public final void markReviewed() {
        this.reviewed = true;
    }

    /** The number of translations as text; null when there are none. */
    public final String getWordCount() {
        // Example: rank 3 gives "3"; a rank of 0 or below gives null.
        return rank > 0 ? String.valueOf(rank) : null;
    }

    public final int getRank() {
        return rank;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean shouldPlaySound() {
        // Both must hold: this item still allows sound and the brand configuration's allowsFilters
        // returns true.
        return allowSound && BrandConfig.getInstance().allowsFilters();
    }

    public final void disableSound() {
        this.allowSound = false;
    }

    public final boolean isShowHeader() {
        return showHeader;
    }

    public final void hideHeader() {
        this.showHeader = false;
    }

    public final boolean hasTranslation() {
        // A non-null tag set counts even when empty; translationText is not consulted, so
        // resetArticle leaves this result unchanged.
        return tags != null || !TextUtils.isEmpty(transcription);
    }

    public final boolean hasAudio() {
        return hasAudio;
    }

    public final byte[] getAudioData() {
        return audioData;
    }

    public final boolean isAudioPlayed() {
        return audioPlayed;
    }

    /**
     * Stores the list as given, without copying, and returns this for chaining.
     */
    public final WordItem setListItems(final LinkedList listItems) {
        this.listItems = listItems;
        return this;
    }

    public final WordItem setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public final String getDisplayText() {
        return displayText;
    }

    /**
     * Reads the text of part zeroOne at index 2*zeroOne of the array stored for sourceId. Needs
     * putResults to have stored an array for that id: with no map or no array it throws
     * NullPointerException.
     */
    public final String getTextAt(final int sourceId, final int zeroOne) {
        Object[] data = (Object[]) resultsByIndex.get(sourceId);
        return (String) data[2 * zeroOne];
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setPart(int partNumber, String part) {
        parts[partNumber] = part;
    }

    /**
     * Creates the map on first use, so it also works after resetStyles; storing the same sourceId
     * again replaces the earlier array. Example: putResults(7, {"a", 1, "b", 2}) gives
     * getPartCount(7) = 2, getTextAt(7, 1) = "b" and getIntAt(7, 1) = 2.
     */
    public final void putResults(int sourceId, Object[] resultData) {
        if (resultsByIndex == null) {
            resultsByIndex = new TreeMap();
        }
        resultsByIndex.put(sourceId, resultData);
    }

    /**
     * Throws IllegalArgumentException on a read-only item; hasEntry then reports whether the
     * stored result is non-null.
     */
    public final void setEntry(LookupResult entry) {
        checkWritable();
        this.entry = entry;
    }

    public final void setAttributes(TranslateArgs attributes) {
        this.attributes = attributes;
    }

    public final void setSource(LanguagePair source) {
        checkWritable();
        this.source = source;
    }

    public final void setSearchType(JNIEngine.eWordListType searchType) {
        checkWritable();
        this.searchType = searchType;
    }

    /**
     * Unboxes a non-null key; null becomes -1.
     */
    public final void setSortKey(Integer sort) {
        this.sortKey = sort == null ? -1 : sort;
    }

    public final void setDisplayText(String text) {
        displayText = text;
    }

    public final void setTags(HashSet set) {
        this.tags = set;
    }

    public final void setCandidates(List candidates) {
        this.candidates = candidates;
    }

    public final void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    public final void markAudioPlayed() {
        this.audioPlayed = true;
    }

    public final TranslateArgs getAttributes() {
        return attributes;
    }

    public final int getSortKey() {
        return sortKey;
    }

    /**
     * A null or any other state counts as unlocked.
     */
    public final boolean isLocked() {
        return "locked".equals(lockState);
    }

    public final String getState() {
        return lockState;
    }

    public final void markFinished() {
        this.finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final String getTranscriptionAlt() {
        return transcriptionAlt;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final List getCandidates() {
        return candidates;
    }

    /**
     * Swaps only when secondary is non-empty; e.g. word "run" with secondary "ran" becomes word
     * "ran" with secondary "run", and a second call swaps back unless the old word was empty.
     * Synchronized on this item and not subject to checkWritable.
     */
    public synchronized final void swapWordAndSecondary( ) {
        if ( !TextUtils.isEmpty( secondary ) ) {
            final String tmp = word;
            word = secondary;
            secondary = tmp;
        }
    }

    /**
     * Reads the Integer at 2*zeroOne+1, the slot after the text of the same part; same
     * preconditions as getTextAt, and a null slot throws on unboxing.
     */
    public final int getIntAt(final int sourceId, final int zeroOne) {
        Object[] data = (Object[]) resultsByIndex.get(sourceId);
        return (Integer) data[2 * zeroOne + 1];
    }

    /**
     * Guarded by checkWritable, unlike setTranscription below; returns this for chaining.
     */
    public final WordItem setSourceId(int sourceId) {
		checkWritable();
		this.sourceId = sourceId;
		return this;
	}
	
	public final WordItem setTranscription(String transcription) {
		this.transcription = transcription;
		return this;
	}

	public final void setFromRegularSearch(boolean fromRegularSearch) {
		this.fromRegularSearch = fromRegularSearch;
	}

	public final boolean hasEntry() {
        return entry != null;
    }

    public final LookupResult getEntry() {
        return entry;
    }

    public final WordItem setWord(String word) {
		checkWritable();
		this.word = word;
		return this;
	}
	
	public final void setSequence(int sequence) {
		checkWritable();
		this.sequence = sequence;
	}
	
	public final void setHidden(boolean hidden) {
		checkWritable();
		this.hidden = hidden;
	}
	
	/**
	 * Gives 0 when there is no map or no array for sourceId; an odd-length array rounds down, so 5
	 * entries count as 2 parts.
	 */
	public final int getPartCount(int sourceId) {
		int size = 0;
        if (resultsByIndex != null) {
            Object[] data = (Object[]) resultsByIndex.get(sourceId);
            if (data != null) {
                size = data.length / 2;
            }
        }
		return size;
	}
	
	public final WordItem setPaths(String paths) {
		this.paths = paths;
		return this;
	}
	
	public final String getTranscription()
	{
		return transcription;
	}
	
	public final void setMarked(boolean marked)
	{
		checkWritable();
		this.marked = marked;
	}
	
	public final int getPosition()
	{
		return position;
	}
	
	public final WordItem setListNumber(final int listNumber)
	{
		checkWritable();
		this.listNumber = listNumber;
		return this;
	}

	public final WordItem setHasPronunciation(boolean hasPronunciation)
	{
		this.hasPronunciation = hasPronunciation;
		return this;
	}

	public final void setPartOfSpeech(String partOfSpeech)
	{
		this.partOfSpeech = partOfSpeech;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The classes must match exactly, so instances of different classes, subclasses included,
		// never compare equal.
		if (o == null || getClass() != o.getClass()) return false;

		WordItem wordItem = (WordItem) o;

		// An item counts as coming from regular search when its searchType is REGULAR_SEARCH or
		// fromRegularSearch is set; such an item contributes its realListId to the list
		// comparison, any other item its listNumber.
		boolean differentTables =
                        this.searchType == JNIEngine.eWordListType.REGULAR_SEARCH || this.fromRegularSearch,
                differentTablesFor = wordItem.searchType == JNIEngine.eWordListType.REGULAR_SEARCH || wordItem.fromRegularSearch;

		// Example: this item from regular search with realListId 4 and a plain item with
		// listNumber 4 pass this test; the same pair with listNumber 5 returns false at once.
		if (differentTables ? (differentTablesFor ? realListId == wordItem.realListId : realListId == wordItem.listNumber)
                : differentTablesFor ? listNumber == wordItem.realListId : listNumber == wordItem.listNumber) {
            // Requires equal globalId, equal source, and equal secondary and phonetic, where null
            // matches only null. Since globalId already matches here, a non-null word is in effect
            // not compared; a null word still needs the other word to be null.
            return globalId == wordItem.globalId && (
                    source == null ? wordItem.source == null : source.equals(wordItem.source)) && (
                    word == null ? wordItem.word == null : word.equals(wordItem.word) || globalId == wordItem.globalId) && (this.secondary == null ? wordItem.secondary == null : this.secondary.equals(wordItem.secondary)) && (phonetic == null ? wordItem.phonetic == null : phonetic.equals(wordItem.phonetic));
        } else {
            return false;
        }
	}

	public final void setRealListId(int realListId) {
		checkWritable();
		this.realListId = realListId;
	}

	public final void setGloss(final String gloss)
	{
		this.gloss = gloss;
	}

	public final void setMarkedForReview(boolean markedForReview)
	{
		this.markedForReview = markedForReview;
	}

	public final boolean isFlipped() {
		return flipped;
	}

	public final int getSourceId() {
		return sourceId;
	}

	public final void setGlobalId(int globalId) {
		checkWritable();
		this.globalId = globalId;
	}

	public final void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public final void setStudied(boolean studied) {
		this.studied = studied;
	}

    public final int getSequence() {
        return sequence;
    }

    public final WordItem setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public final void setPhonetic(String phonetic)
	{
		this.phonetic = phonetic;
	}

	public final void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}

	/** The engine's picture of the entry, or -1 when it has none. */
	public final int getPictureIndex() {
		return pictureIndex;
	}

	public final void setPictureIndex(int pictureIndex) {
		this.pictureIndex = pictureIndex;
	}

	/** The article has a sound block. */
	public final void setHasSound() {
		this.hasSound = true;
	}

	public final boolean hasSound() {
		return hasSound;
	}

	/** The article shows the word-forms icon. */
	public final void setHasWordForms() {
		this.hasWordForms = true;
	}

	public final boolean isMorphoAvailable() {
		return hasWordForms;
	}

	public final void setHasHiddenBlocks(boolean hasHiddenBlocks) {
		this.hasHiddenBlocks = hasHiddenBlocks;
	}

	public final boolean hasHideBlocks() {
		return hasHiddenBlocks;
	}

	/** The article has switch blocks. */
	public final void setHasManagedSwitches() {
		this.hasSwitchBlocks = true;
	}

	public final boolean hasSwitchBlocks() {
		return hasSwitchBlocks;
	}

	public final boolean isDemoBannerShown() {
		return demoBannerShown;
	}

	public final void setDemoBannerShown() {
		this.demoBannerShown = true;
	}

	/**
	 * Uses only globalId and source, which equals always requires to match. The source is hashed
	 * through its toString.
	 */
	@Override
	public int hashCode() {
		// Example: globalId 5 and no source give (31 + 5) * 31 + 0 = 1116.
		int result = 31 + globalId;
		result = 31 * result + (source != null ? source.toString().hashCode() : 0);
		return result;
	}

	public final String getWord() {
        return word;
    }

    public final String getPart(int number) {
        return parts[number];
    }

    public final void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public final JNIEngine.eWordListType getSearchType() {
		return searchType;
	}

    public final void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public final void setComment(final String comment) {
        this.comment = comment;
    }

    public final boolean isFromRegularSearch() {
        return fromRegularSearch;
    }

    public final void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getListNumber() {
        return listNumber;
    }

    public final void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setTranscriptionAlt(String transcriptionAlt) {
        this.transcriptionAlt = transcriptionAlt;
    }

    public final WordItem copy() {
        return new WordItem(this);
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * No method in this class clears the flag, but a copy or a deserialized item is writable
     * again.
     */
    public final void makeReadOnly() {
        this.readOnly = true;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final LanguagePair getSource() {
        return source;
    }

    public final int getRealListId() {
        return realListId;
    }

    /**
     * False both for a null list and for an empty one.
     */
    public final boolean hasListItems() {
        return listItems != null && !listItems.isEmpty();
    }

    public final LinkedList getListItems() {
        return listItems;
    }

    @Override
    public String toString() {
		// Starts with Object's class-name-and-hash text.
		StringBuilder builder = new StringBuilder(super.toString());
		
		// The bracket holds listNumber, the list items and sourceId; e.g. listNumber 2, no list
		// items and sourceId 5 give "[2::null:5]".
		builder.append(" word:").append(word)
			.append(" partSpeech:").append(partOfSpeech)
			.append(" secondary:").append(secondary)
			.append(" [")
			.append(listNumber).append("::")
			.append(Arrays.toString(listItems == null ? null : listItems.toArray())).append(":")
			.append(sourceId)
		.append("] globalId:").append(globalId)
			.append(" realListId:").append(realListId)
			.append(" paths:").append(paths);
		
		return builder.toString();
	}

	public final String getPaths()
	{
		return paths;
	}
	
	public final boolean isMarked()
	{
		return marked;
	}	
	
	/**
	 * Overrides the constructor's product-based value; this class has no setter that turns it back
	 * to true.
	 */
	public final WordItem setNotFromDictionary()
	{
		this.fromDictionary = false;
		return this;
	}
	
	public final boolean isFromDictionary()
	{
		return this.fromDictionary;
	}
	
	public final boolean hasPronunciation()
	{
		return hasPronunciation;
	}
	
	public final int getGlobalId()
	{
		return globalId;
	}





    public final void setDictionaryId(int dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public final int getDictionaryId() {
        return dictionaryId;
    }

    public final void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public final void setInCustomList(boolean inCustomList) {
        this.inCustomList = inCustomList;
    }

    public final void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public final void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public final void setLocalizationIndex(int localizationIndex) {
        this.localizationIndex = localizationIndex;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public final String getAnchor() {
        return anchor;
    }

    /** Marks an item whose list is not written in its language's native script. */
    public final void markForeignScript() {
        this.foreignScript = true;
    }

    /** Text splits into words unless it is in the native script of a language written without spaces. */
    public final boolean allowsWordBreaks() {
        // An item marked foreign-script always allows breaks; otherwise languageCode is mapped
        // with Language.fromCode and checked against JNIEngine.markedLanguages.
        return foreignScript || !JNIEngine.markedLanguages.contains(Language.fromCode(languageCode));
    }

    public final void resetAnchor() {
        this.anchor = null;
    }

    /** Drops the article text and key. */
    public final void resetArticle() {
        // hasTranslation is unaffected, since it reads tags and transcription.
        this.translationText = null;
        this.gloss = null;
    }

    /** Drops the stylized variants. */
    public final void resetStyles() {
        // Afterwards getPartCount returns 0, and getTextAt and getIntAt throw until putResults
        // stores data again.
        this.resultsByIndex = null;
    }

    /** Drops the highlighted range. */
    public final void resetHighlight() {
        // Zero is also the starting value on a new item.
        this.startOffset = 0;
        this.endOffset = 0;
    }
}

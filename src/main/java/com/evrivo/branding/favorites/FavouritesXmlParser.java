/*
 * SAX handler that reads a plist-style favourites document and reports its folders and words to a
 * DictionaryHost. The root array holds body dicts, each a folder with a Name string; its nested
 * dicts are entries carrying Language, Text, SpeechPart and optionally phrase strings.
 * startElement checks each tag against allowedChildren and pushes it on elementStack. characters
 * appends string text to the field chosen by the last key. endElement on an entry turns the text
 * into dictionary items via loadWords and readWords, which subclasses override. A folder is
 * reported once, before its words; words found before the name is known wait in pendingItems.
 */
package com.evrivo.branding.favorites;

import android.text.TextUtils;

import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Parses favourites XML and passes folders and words to the callback
public class FavouritesXmlParser extends DefaultHandler {
    protected final DictionaryHost callback;
    protected final Dictionary dictionary;

    final String plistTag = "plist"; // root tag
    final String arrayTag = "array";
    final String dictTag = "dict";
    final String keyTag = "key";
    final String stringTag = "string";
    final String nameKey = "Name"; // used to get text from stringTag for name of body
    final String languageKey = "Language"; // used to get text from stringTag for language of word
    final String elementsKey = "Elements";
    final String textKey = "Text"; // used to get text from stringTag for words in entry
    final String speechPartKey = "SpeechPart"; // used to get text from stringTag for words in entry
    final String phraseKey = "phrase"; // used to get text from stringTag for phrase words in entry

    /**
     * Open tag names, innermost last. The top element is the parent that startElement checks a new
     * tag against and that characters uses to decide where text goes.
     */
    List elementStack = new ArrayList(6);
    /**
     * Maps a tag name to the set of tags allowed directly inside it. key and string map to empty
     * sets, so nothing may nest in them. The empty string stands for document level, where only
     * plist is allowed.
     */
    final Map allowedChildren = new TreeMap();

    {
        // allowed hierarchy of tags within parsed xml
        allowedChildren.put("", new TreeSet());
        allowedChildren.put(plistTag, new TreeSet());
        allowedChildren.put(arrayTag, new TreeSet());
        allowedChildren.put(dictTag, new TreeSet());
        allowedChildren.put(keyTag, new TreeSet());
        allowedChildren.put(stringTag, new TreeSet());
        ((Set) allowedChildren.get("")).add(plistTag);
        ((Set) allowedChildren.get(plistTag)).add(arrayTag);
        ((Set) allowedChildren.get(arrayTag)).add(dictTag);
        ((Set) allowedChildren.get(dictTag)).add(keyTag);
        ((Set) allowedChildren.get(dictTag)).add(stringTag);
        ((Set) allowedChildren.get(dictTag)).add(arrayTag);
    }

    boolean inBody = false; // body contains words and phrases from same folder
    boolean inEntry = false; // single word or phrase
    /**
     * Ensures addFolder runs once per body, either before its first entry or when the body
     * closes with no entries.
     */
    boolean nameResolved = false; // whether callback was called with body name
    String name = null; // name of folder
    /**
     * wordText, speechPartText, language and phraseText are reset when an entry dict opens.
     * characters fills them piece by piece, since SAX may deliver one text node in several calls.
     */
    String wordText = null;
    String speechPartText = null;
    String language = null;
    String phraseText = null;
    /**
     * Set to the text of the most recent key element and cleared when a dict or key starts. It
     * chooses which field the following string text goes into.
     */
    String currentKey = null; // state for parser
    List pendingItems = new ArrayList(); // words of the body found before its name

    // caches word list indexes by language, to substitute raw word text
    // from xml with real items from dictionary
    // Map: language->integerIndexOfWordList
    Map wordListIndexes = new TreeMap();

    public FavouritesXmlParser(DictionaryHost callback, Dictionary dictionary) {
        this.callback = callback;
        this.dictionary = dictionary;
    }

    /**
     * Every structural or lookup failure in the parser throws an exception made here, so all of
     * them carry the same message.
     */
    public static SAXException parseError() {
        return new SAXException("favourites xml parse error");
    }

    /**
     * Reports the buffered words under the given path, then empties the buffer. A false from
     * addWord ends the parse.
     */
    private void flushPending(List path) throws SAXException {
        for (Object item : pendingItems) {
            if (!callback.addWord((WordItem) item, path)) {
                throw parseError();
            }
        }
        pendingItems.clear();
    }

    /**
     * On the first entry in a language, scans the dictionary's word lists for the first DICTIONARY
     * list whose byte-reversed source language equals the language id. It caches that index, so
     * later entries in the same language skip the scan, then delegates the lookup to readWords.
     */
    private List loadWords() throws SAXException {
        if (!wordListIndexes.containsKey(language)) {
            Language lang = Language.fromCode(language);
            int i = 0;
            int size = dictionary.getListCount();
            
            while (i < size) {
                WordList wordList = dictionary.getWordList(i);
                int internalId = AppUtils.reverseBytes(wordList.getSourceLanguage());
                if (wordList.getType() == JNIEngine.eWordListType.DICTIONARY && internalId == lang.id) {
                    break;
                }
                i++;
            }

            // i reaches size only when no list matched, including when the dictionary has no
            // lists; the language then cannot be resolved and the parse fails.
            if (i >= size)
                throw parseError();
            
            // cache word list index
            wordListIndexes.put(language, i);
        }

        return this.readWords();
    }

    /**
     * Selects the cached list for the entry's language, then looks up the word text once per
     * trimmed, comma-separated speech part. A part with no match is skipped, but a match that
     * cannot be built into an item fails the parse. Example: Text "run" with SpeechPart "noun,
     * verb" gives up to two items.
     */
    protected List readWords() throws SAXException {
        dictionary.selectList((Integer) wordListIndexes.get(language));
        String[] bodySpeechParts = this.speechPartText.split(",");
        List body = new ArrayList(bodySpeechParts.length);

        for (String bodySpeechPart : bodySpeechParts) {
            bodySpeechPart = bodySpeechPart.trim();
            int bodyWordIndex = dictionary.findWordByFields(wordText, bodySpeechPart, true);                
            if (bodyWordIndex >= 0) {
                WordItem item = dictionary.buildItemWithOptions(null, bodyWordIndex, false, false);
                if (item != null)
                    body.add(item);                        
                else
                    throw parseError();
                
            }
        }

        return body;
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String text = new String(ch, start, length);
        String someText = text.trim();

        if (inEntry || inBody) {
            if (elementStack.size() == 0) {
                throw parseError();
            }
            String parent = (String) elementStack.get(elementStack.size() - 1);
            if (parent.equals(keyTag)) {
                // Key text is appended rather than assigned because one key may arrive in several
                // chunks.
                if (this.currentKey == null) {
                    this.currentKey = text;
                } else {
                    this.currentKey = this.currentKey + text;
                }
            } else if (parent.equals(stringTag)) {
                // A string inside a body with no key before it fails the parse, even if it holds
                // only whitespace.
                if (this.currentKey == null) {
                    throw parseError();
                } else if (currentKey.equals(nameKey)) {
                    // A Name string belongs directly in a body dict; inside an entry dict it fails
                    // the parse.
                    if (inBody) {
                        if (inBody && inEntry) {
                            throw parseError();
                        } else {
                            if (this.name == null) {
                                this.name = text;
                            } else {
                                this.name += text;
                            }
                        }
                    } else {
                        throw parseError();
                    }
                } else if (currentKey.equals(languageKey)) {
                    // Language text outside an entry is ignored. Text, SpeechPart and phrase
                    // outside an entry fail the parse instead.
                    if (inEntry) {
                        if (this.language == null) {
                            this.language = text;
                        } else {
                            this.language += text;
                        }
                    }
                } else if (this.currentKey.equals(textKey)) {
                    if (inEntry) {
                        if (this.wordText == null) {
                            this.wordText = text;
                        } else {
                            this.wordText += text;
                        }
                    } else {
                        throw parseError();
                    }
                } else if (this.currentKey.equals(speechPartKey)) {
                    if (inEntry) {
                        if (this.speechPartText == null) {
                            this.speechPartText = text;
                        } else {
                            this.speechPartText += text;
                        }
                    } else {
                        throw parseError();
                    }
                } else if (this.currentKey.equals(phraseKey)) {
                    if (inEntry) {
                        if (this.phraseText == null) {
                            this.phraseText = text;
                        } else {
                            this.phraseText += text;
                        }
                    } else {
                        throw parseError();
                    }
                } else if (someText.length() > 0) {
                    // text for unknown key
                    throw parseError();
                }
            }
        } else {
            if (someText.length() != 0) { // characters additionally to whitespaces
                throw parseError();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Closing an entry dict reports the body folder first if its name is known and it has not
        // been reported yet, then reports each word that was found with path = [name]; words
        // found before the name is known are held until the folder is reported.
        if (qName.equals(dictTag)) {
            if (inEntry) {
                List path = new ArrayList(1);
                if (!this.nameResolved && !TextUtils.isEmpty(this.name)) {
                	if (TextUtils.isEmpty(this.name)) {
                		throw parseError();
                	}
                    // The path passed to addFolder is empty here, so the folder is reported at
                    // top level; the folder name is added to the path only after that.
                    if (!callback.addFolder(this.name, path)) {
                        throw parseError();
                    }
                    nameResolved = true;
                }

                // The name is added to the path even while it is still null. Until the folder has
                // been reported, nameResolved stays false, so pending words are not flushed and
                // the loop below buffers new words instead.
                path.add(this.name);
                if (nameResolved) {
                    flushPending(path);
                }
                
                // An entry missing Text, SpeechPart or Language adds no words but does not fail
                // the parse.
                if (!TextUtils.isEmpty(wordText) && !TextUtils.isEmpty(speechPartText) && !TextUtils.isEmpty(language)) {
	                List elements = loadWords();
	
	                if (elements == null) {
	                    throw parseError();
	                }
	
	                for (Object element1 : elements) {
	                    WordItem element = (WordItem) element1;
	                    if (element == null) {
	                        throw parseError();
	                    }
	                    // Words from entries that close before the Name string is read wait here
	                    // until the body closes and reports the folder.
	                    if (!nameResolved) {
	                        pendingItems.add(element);
	                        continue;
	                    }
	                    if (!callback.addWord(element, path)) {
	                        throw parseError();
	                    }
	                }
                } else {
                	new StringBuilder().append(this.hashCode())
    				.append("|\tOldaeXmlFavouritesLoader.endElement. Incorrect element data");
                }

                // Clearing inEntry lets the next dict in the same body start a new entry.
                inEntry = false;
            } else {
                // Closing a body whose folder has not been reported yet: it is reported with an
                // empty path, then any buffered words follow under [name]. A body without a
                // non-empty Name fails here. Example: Name after two entries means both entries'
                // words are buffered and sent now, after the folder.
                if (inBody) {
                    if (!nameResolved) {
                        List path = new ArrayList(0);
                        if (TextUtils.isEmpty(this.name)) {
                		    throw parseError();
                	    }
                        if (!callback.addFolder(this.name, path)) {
                            throw parseError();
                        }
                        nameResolved = true;
                        path.add(this.name);
                        flushPending(path);
                    }
                    inBody = false;
                } else {
                    throw parseError();
                }
            }
        }
        // Pops the tag that startElement pushed, so the top of the stack again names the enclosing
        // element.
        if (elementStack.size() == 0) {
            throw parseError();
        }
        elementStack.remove(elementStack.size() - 1);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A dict outside a body opens a body and resets its name, flag and buffer. A dict inside a
        // body opens an entry and resets the entry fields. A dict inside an entry fails, so dicts
        // nest at most two deep.
        if (qName.equals(dictTag)) {
            if (!inBody) {
                inBody = true;
                this.nameResolved = false;
                this.name = null;
                this.pendingItems.clear();
            } else {
                if (inEntry) {
                    throw parseError();
                } else {
                    inEntry = true;
                    this.wordText = null;
                    this.speechPartText = null;
                    this.language = null;
                    this.phraseText = null;
                }
            }
            this.currentKey = null;
        } else if (qName.equals(keyTag)) {
            // Clearing the key here keeps the new key's text from being appended to the previous
            // one.
            this.currentKey = null;
        }

        String parent = "";
        if (elementStack.size() > 0) {
            parent = (String) elementStack.get(elementStack.size() - 1);
        }

        // At document level the parent is the empty string, whose only allowed child is plist.
        Set children = (Set) allowedChildren.get(parent);
        if (children.contains(qName)) {
            elementStack.add(qName);
        } else {
            throw parseError();
        }
    }
}

/*
 * SAX handler that reads a favourites property list into a FavouriteFolder tree and then hands it
 * to a DictionaryHost. elementStack tracks the open tags, and allowedChildren limits nesting to
 * plist, array, dict, key and string. Any other tag, or misplaced text, raises a parse error.
 * During parsing, currentFolder, currentKey and currentValue carry state between startElement,
 * characters and endElement. Key text names the next string or array, and each closed string
 * becomes an attribute of the current dict. Nothing is published until endDocument, which first
 * sets the listener's total from the counted folders and articles.
 */
package com.evrivo.branding.favorites;

import android.util.Pair;

import com.evrivo.branding.BrandingException;
import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class FavouritesXmlLoader extends DefaultHandler {
	protected final DictionaryHost listener;
	protected final Dictionary dictionary;
	private List folders;
	private FavouriteFolder currentFolder;
	final String plistTag;
	final String arrayTag;
	final String dictTag;
	final String keyTag;
	final String stringTag;
	final String nameKey;
	final String languageKey;
	final String elementsKey;
	final String sortkeyKey;
	final String textKey;
	final String speechPartKey;
	final String phraseTag;
	final String labelKey;
	final String labelSizeKey;
	final String highlightLabelsKey;
	final String labelOpenKey;
	final String labelCloseKey;
	List elementStack;
	final Map allowedChildren;
	String currentKey;
	String currentValue;
	/**
	 * Maps language codes to word list indexes. FavouriteFolder.publish fills it, and it is shared
	 * by every article in one load.
	 */
	Map languageIndex;

	public FavouritesXmlLoader(DictionaryHost listener, Dictionary dictionary) {
		this.listener = listener;
		this.dictionary = dictionary;
		this.plistTag = "plist";
		this.arrayTag = "array";
		this.dictTag = "dict";
		this.keyTag = "key";
		this.stringTag = "string";
		this.nameKey = "Name";
		this.languageKey = "Language";
		this.elementsKey = "Elements";
		this.sortkeyKey = "Sortkey";
		this.textKey = "Text";
		this.speechPartKey = "SpeechPart";
		this.phraseTag = "phrase";
		this.labelKey = "Label";
		this.labelSizeKey = "LabelSize";
		this.highlightLabelsKey = "HighlightLabels";
		this.labelOpenKey = "LabelOpen";
		this.labelCloseKey = "LabelClose";
		this.elementStack = new ArrayList(6);
		// Nesting rules keyed by parent tag, with the empty string standing for the document root.
		// The root holds plist, plist holds array, array holds dict, and dict holds key, string
		// and array. key and string allow no children.
		this.allowedChildren = new TreeMap();
		this.allowedChildren.put("", new TreeSet());
		this.allowedChildren.put(this.plistTag, new TreeSet());
		this.allowedChildren.put(this.arrayTag, new TreeSet());
		this.allowedChildren.put(this.dictTag, new TreeSet());
		this.allowedChildren.put(this.keyTag, new TreeSet());
		this.allowedChildren.put(this.stringTag, new TreeSet());
		((Set) this.allowedChildren.get("")).add(this.plistTag);
		((Set) this.allowedChildren.get(this.plistTag)).add(this.arrayTag);
		((Set) this.allowedChildren.get(this.arrayTag)).add(this.dictTag);
		((Set) this.allowedChildren.get(this.dictTag)).add(this.keyTag);
		((Set) this.allowedChildren.get(this.dictTag)).add(this.stringTag);
		((Set) this.allowedChildren.get(this.dictTag)).add(this.arrayTag);
		this.currentKey = null;
		this.languageIndex = new TreeMap();
	}

	final LabelExtras toLabelExtras(FavouriteFolder folder) {
		LabelExtras favExtras = new LabelExtras();
		// Version 0 must be set first, because toJson throws IllegalStateException without it.
		favExtras.resetVersion();
		favExtras.setLabel((String) folder.attributes
				.get(this.labelKey));

		try {
			// A missing or non-numeric LabelSize throws NumberFormatException, which is caught
			// below, and the extras then keep only the label.
			int labelSize = Integer.parseInt((String) folder.attributes
					.get(this.labelSizeKey));
			if (labelSize > 0) {
				// Each HighlightLabels entry is a dict whose LabelOpen and LabelClose strings
				// become one pair.
				Iterator it = ((List<?>) folder.children.get(this.highlightLabelsKey))
						.iterator();

				while (it.hasNext()) {
					FavouriteFolder labelData = (FavouriteFolder) it.next();
					favExtras.getHighlightLabels().add(
							new Pair(
									labelData.attributes
											.get(this.labelOpenKey),
									labelData.attributes
											.get(this.labelCloseKey)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return favExtras;
	}

	static SAXException parseError() {
		return new SAXException("favourites xml parse error");
	}

	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String str = new String(ch, start, length);
		String trim = str.trim();
		// SAX may deliver one text node in several chunks, so each non-blank chunk is appended
		// untrimmed. Whitespace-only chunks are dropped entirely.
		if (trim.length() != 0) {
			int stackSize = this.elementStack.size();
			if (stackSize == 0) {
				throw parseError();
			}

			String currentTag = (String) this.elementStack.get(stackSize - 1);
			if (currentTag.equals(this.keyTag)) {
				if (this.currentKey == null) {
					this.currentKey = str;
				} else {
					this.currentKey = this.currentKey + (str);
				}
			} else if (currentTag.equals(this.stringTag)) {
				// A string value must follow a key in the same dict.
				if (this.currentKey == null) {
					throw parseError();
				}

				if (this.currentValue == null) {
					this.currentValue = str;
				} else {
					this.currentValue = this.currentValue + (str);
				}
			} else if (trim.length() > 0) {
				throw parseError();
			}
		}

	}

	@Override
	public final void endDocument() {
		int numberOfFolders = 0;
		int numberOfSubitems = 0;
		for (Iterator i = this.folders.iterator(); i.hasNext();) {
			FavouriteFolder favouriteFolder = (FavouriteFolder) i.next();
			Pair pair = favouriteFolder.countItems();
			numberOfFolders += ((Integer) pair.first);
			numberOfSubitems += ((Integer) pair.second);
		}
		new StringBuilder().append(this.hashCode())
				.append("|\tXmlFavouritesLoader.endDocument; "
						+ "folders counter : '").append(numberOfFolders)
				.append("'; articles counter : '").append(numberOfSubitems)
				.append("'");
		// The total is folders plus articles: 2 folders holding 5 articles give 7.
		this.listener.setTotal(numberOfFolders + numberOfSubitems);
		for (Iterator i = this.folders.iterator(); i.hasNext();) {
			FavouriteFolder favouriteFolder = (FavouriteFolder) i.next();

			// A BrandingException aborts the whole load. Any other failure is printed, and only
			// the rest of that top-level folder is skipped.
			try {
				favouriteFolder.publish(new LinkedList());
			} catch (BrandingException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals(this.dictTag)) {
			// Closing a dict returns to its parent. A top-level dict has a null parent.
			this.currentFolder = this.currentFolder.parent;
		} else if (qName.equals(this.stringTag)) {
			String key = (String) this.currentKey;
			String value = this.currentValue;
			// The key is not cleared here. The next key tag or dict start resets it.
			this.currentFolder.attributes.put(key, value);
		}

		int stackSize = this.elementStack.size();
		if (stackSize == 0) {
			throw parseError();
		} else {
			this.elementStack.remove(stackSize - 1);
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(this.arrayTag)) {
			// The first array opened becomes the top-level list. Later arrays become named child
			// lists of the current dict.
			if (this.folders == null) {
				this.folders = new ArrayList();
			} else {
				this.currentFolder
						.addChild((String) this.currentKey, new ArrayList());
			}
		} else if (qName.equals(this.dictTag)) {
			int elementsCount = this.elementStack.size();
			FavouriteFolder favouriteFolder;
			// A stack of size 2 means plist and array are open, so this dict is a top-level entry.
			// Deeper dicts attach to the current folder's last array.
			if (elementsCount == 2) {
				favouriteFolder = new FavouriteFolder(this, null);
				this.folders.add(favouriteFolder);
				this.currentFolder = favouriteFolder;
			} else if (elementsCount > 2) {
				favouriteFolder = new FavouriteFolder(this, this.currentFolder);
				this.currentFolder.getLastChildren().add(favouriteFolder);
				this.currentFolder = favouriteFolder;
			}

			this.currentKey = null;
		} else if (qName.equals(this.keyTag)) {
			this.currentKey = null;
		} else if (qName.equals(this.stringTag)) {
			this.currentValue = null;
		}

		int elementsCount = this.elementStack.size();
		String parentTag = "";
		if (elementsCount > 0) {
			parentTag = (String) this.elementStack.get(elementsCount - 1);
		}

		// A tag is pushed only after it passes the nesting check, so endElement pops exactly the
		// tags accepted here.
		if (!((Set) this.allowedChildren.get((parentTag))).contains(qName)) {
			throw parseError();
		} else {
			this.elementStack.add(qName);
		}
	}
}

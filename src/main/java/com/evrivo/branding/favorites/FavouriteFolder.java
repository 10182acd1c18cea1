/*
 * Node of the tree built while parsing a favourites plist. attributes hold one dict's string
 * key/value pairs, and children map each array key to its list of nested nodes. The keys a node
 * holds make it a folder or an article, and only those two kinds are published. publish walks the
 * tree depth first: folders are reported by name with their path, and articles are resolved to
 * dictionary word items through the loader's dictionary, language cache and listener.
 */
package com.evrivo.branding.favorites;

import android.util.Pair;

import com.evrivo.core.AppUtils;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.WordList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class FavouriteFolder {
	final FavouritesXmlLoader loader;
	protected FavouriteFolder parent;
	protected Map attributes;
	Map children;
	/**
	 * Array keys are kept in insertion order so getLastChildren can find the most recently opened
	 * array, since the HashMap keeps no order.
	 */
	private LinkedList childKeys;

	public FavouriteFolder(FavouritesXmlLoader loader, FavouriteFolder parent) {
		this.loader = loader;
		this.attributes = new HashMap();
		this.children = new HashMap();
		this.childKeys = new LinkedList();
		this.parent = parent;
	}

	/**
	 * A folder has Name and Language attributes plus an Elements array.
	 */
	private boolean isFolder() {
		return this.attributes.containsKey(this.loader.nameKey)
				&& this.attributes.containsKey(this.loader.languageKey)
				&& this.children.containsKey(this.loader.elementsKey);
	}

	private boolean isArticle() {
		return this.attributes.containsKey(this.loader.sortkeyKey)
				&& this.attributes.containsKey(this.loader.textKey)
				&& this.attributes.containsKey(this.loader.speechPartKey);
	}

	public final Pair countItems() {
		// Counts this node and every descendant. A node holding both kinds of keys adds to both
		// totals.
		int numberOfFolders = this.isFolder() ? 1 : 0;
		int numberOfArticles = this.isArticle() ? 1 : 0;
		Iterator childrenIterator = this.children.keySet().iterator();

		while (childrenIterator.hasNext()) {
			String key = (String) childrenIterator.next();
			Iterator favouriteFolderIterator = ((List<?>) this.children.get(key)).iterator();

			while (favouriteFolderIterator.hasNext()) {
				FavouriteFolder favouriteFolder = (FavouriteFolder) favouriteFolderIterator.next();
				Pair pair = favouriteFolder.countItems();
				numberOfFolders += ((Integer) pair.first);
				numberOfArticles += ((Integer) pair.second);
			}
		}

		return new Pair(
				numberOfFolders, numberOfArticles);
	}

	public final void addChild(String key, ArrayList value) {
		// A second array under the same key in one dict throws IllegalStateException.
		if (this.children.put(key, value) != null) {
			throw new IllegalStateException("Duplicates keys for Dict");
		} else {
			this.childKeys.add(key);
		}
	}

	public final void publish(LinkedList path) {
		if (this.isFolder()) {
			this.loader.listener.addFolder(
					(String) this.attributes.get(this.loader.nameKey), path);
			// Children receive a copy of the path extended with this folder's name, so the
			// caller's path is not changed. A folder B inside A passes [A, B] to its children.
			LinkedList linkedList = new LinkedList(path);
			linkedList.add(this.attributes.get(this.loader.nameKey));
			Iterator childrenIterator = this.children.keySet().iterator();

			while (childrenIterator.hasNext()) {
				String key = (String) childrenIterator.next();
				Iterator favouriteFolderIterator = ((List<?>) this.children.get(key)).iterator();

				while (favouriteFolderIterator.hasNext()) {
					FavouriteFolder favouriteFolder = (FavouriteFolder) favouriteFolderIterator.next();
					favouriteFolder.publish(linkedList);
				}
			}
		} else if (this.isArticle()) {
			List list = null;

			try {
				String language = (String) this.attributes
						.get(this.loader.languageKey);
				// Each language code's list index is found once and cached in the loader. The
				// search takes the first DICTIONARY list whose byte-reversed source language
				// equals the language id. If none matches, it is a parse error.
				if (!this.loader.languageIndex.containsKey(language)) {
					Language lang = Language.fromCode(language);
					int listCount = this.loader.dictionary.getListCount();

					int listIndex;
					for (listIndex = 0; listIndex < listCount; ++listIndex) {
						WordList wordList = this.loader.dictionary.getWordList(listIndex);
						int alphabetId = AppUtils.reverseBytes(wordList.getSourceLanguage());
						if (wordList.getType() == eWordListType.DICTIONARY
								&& alphabetId == lang.id) {
							break;
						}
					}

					if (listIndex >= listCount) {
						throw FavouritesXmlLoader.parseError();
					}

					this.loader.languageIndex.put(language, listIndex);
				}

				List buildWordItems = new ArrayList(1);
				this.loader.dictionary
						.selectList(((Integer) this.loader.languageIndex
								.get(this.attributes
										.get(this.loader.languageKey)))
								.intValue());
				// The three field ids pair up by position with the text, sort key and part of
				// speech values.
				int[] fieldIndexes = new int[] { 0, 2, 3 };
				String[] fieldValues = new String[] {
						(String) this.attributes
								.get(this.loader.textKey),
						(String) this.attributes
								.get(this.loader.sortkeyKey),
						(String) this.attributes
								.get(this.loader.speechPartKey) };
				int wordIndex = this.loader.dictionary.findWordByFieldIds(
						fieldIndexes, fieldValues);
				// A negative index means no matching word, and the article is skipped without an
				// error.
				if (wordIndex >= 0) {
					WordItem wordItem = this.loader.dictionary
							.buildItemWithOptions(null, wordIndex, false, false);
					if (wordItem == null) {
						throw FavouritesXmlLoader.parseError();
					}

					LabelExtras labelExtras = this.loader
							.toLabelExtras(this);
					wordItem.setExtraInfo(labelExtras.toJson().toString());
					buildWordItems.add(wordItem);
				}

				list = buildWordItems;
			} catch (Throwable thrown) {
				// Checked exceptions, such as the SAXException from parseError, pass out unchanged
				// even though publish declares none.
				throw rethrow(thrown);
			}

			Iterator wordItemIterator = list.iterator();

			while (wordItemIterator.hasNext()) {
				WordItem wordItem = (WordItem) wordItemIterator.next();
				this.loader.listener.addWord(wordItem, path);
			}
		}

	}

	public final List getLastChildren() {
		// Throws NoSuchElementException if no array has been added yet.
		return (List) this.children.get(this.childKeys
				.getLast());
	}

	// Rethrows any throwable, checked ones included, unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

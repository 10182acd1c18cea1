/*
 * Marks blocks in a singly linked chain of ArticleBlock nodes, reached through next, for
 * highlighting. applyHighlights takes pairs of label texts and either sets highlightMark on the
 * two bounding labels or marks each list item between them. highlightMatches first narrows a
 * range: it splits the entry key into words and looks for a run of highlightable blocks that
 * matches them (findMatchStart, then matchWords), falling back to the transcription label's
 * section or to the whole chain. It then flags each highlightable block in that range whose text
 * matches a search key. The endBlock field is shared state between these methods, and both public
 * paths do nothing when the "key_highlight" preference is off.
 */
package com.evrivo.translation;

import android.text.TextUtils;
import android.util.Pair;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.HtmlListStyle;
import com.evrivo.core.Dictionary;
import com.evrivo.prefs.PreferencesKt;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.BlockType;
import com.evrivo.translation.block.LabelBlock;
import com.evrivo.translation.block.ListItemBlock;
import com.evrivo.translation.block.SpanBlock;
import com.evrivo.translation.html.HtmlRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Highlighter {
	/**
	 * Supplies the text of span blocks, and through markTextBlocks the block after which the
	 * search for the next highlightable block continues.
	 */
	private HtmlRenderer indexer;
	private HtmlBuilder provider;
	/**
	 * Exclusive end of the range that highlightMatches scans, where null means the end of the
	 * chain; matchWords, findMatchStart and highlightMatches all write it.
	 */
	private ArticleBlock endBlock;
	
	public Highlighter(HtmlBuilder provider, HtmlRenderer indexer) {
		this.provider = provider;
		this.indexer = indexer;
	}
	
	/**
	 * Walks forward and returns the first highlightable block strictly after searchFrom, or
	 * null.
	 */
	private static ArticleBlock findNextHighlightable(ArticleBlock searchFrom) {
		if (searchFrom != null) {
			while(searchFrom.next != null) {
				if (searchFrom.next.highlightable) {
					return searchFrom.next;
				}
				searchFrom = searchFrom.next;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first LabelBlock, starting with searchFrom itself, whose text equals text, or
	 * null if there is none; labels with null text never match.
	 */
	private static ArticleBlock findBlockByText(ArticleBlock searchFrom, String text) {
		ArticleBlock result = searchFrom;
		while(result != null
			&& (!(result instanceof LabelBlock)
			|| ((LabelBlock)result).text == null
			|| !((LabelBlock)result).text.equals(text))) {
			result = result.next;
		}
		return result;
	}
	
	/**
	 * Each element is a Pair of two label texts, both searched from firstBlock; a pair is skipped
	 * when either label is not found.
	 */
	public static void applyHighlights(List foundsIn, ArticleBlock firstBlock) {
		if (!PreferencesKt.getBooleanPreference("key_highlight", true)) {
			return;
		}
		// Apply highlighting.
		for (Iterator it = foundsIn.iterator(); it.hasNext();) {
			Pair pair = (Pair)it.next();
			ArticleBlock firstFound = findBlockByText(firstBlock,
					(String) pair.first);
			ArticleBlock lastFound = findBlockByText(firstBlock,
					(String) pair.second);
			if (firstFound != null && lastFound != null) {
				boolean asHtmlTable = false;
				// Only the first non-label block between the two labels decides the mode: the
				// range is treated as a table only if that block is a list item.
				if (HtmlListStyle.AsHtmlTable.equals(BrandConfig.getInstance().listStyle())) {
					for (ArticleBlock currentBlock = firstFound; currentBlock != null
							&& !currentBlock.equals(lastFound); currentBlock = currentBlock.next) {
						if (!currentBlock.type.equals(BlockType.EBlockTypeLabel)) {
							asHtmlTable = currentBlock.type.equals(BlockType.EBlockLi);
							break;
						}
					}
				}

				// 1 — начало выделения, 2 — конец.
				if (asHtmlTable) {
					// Marks each non-excluded list item from firstFound up to lastFound, with
					// lastFound itself left unmarked; firstFound is reused as the loop cursor.
					for (; firstFound != null && !firstFound.equals(lastFound); firstFound = firstFound.next) {
						if (firstFound.type.equals(BlockType.EBlockLi) && !((ListItemBlock) firstFound).excluded) {
							firstFound.highlightMark = 1;
						}
					}
				} else {
					// Only the two label blocks carry marks here; the blocks between them are left
					// unchanged.
					firstFound.highlightMark = 1;
					lastFound.highlightMark = 2;
				}
			}
		}
	}
	
	/**
	 * Compares the words in order with the texts of successive highlightable blocks and returns
	 * false at the first mismatch or when the blocks run out first. After each match, the search
	 * for the next block starts from the block that markTextBlocks returns. On success, endBlock
	 * becomes the block after the last match, or null at the end of the chain. For example, words
	 * [big, cat] against highlightable blocks big, cat, dog give true, with endBlock on dog. An
	 * empty word list succeeds at once, with endBlock equal to startFrom.
	 */
	private boolean matchWords(ArticleBlock startFrom, List words, Dictionary dictionary) {
		ArticleBlock currentBlock = startFrom;
		Iterator it = words.iterator();
		while (it.hasNext() && currentBlock != null) {
			String word = (String)it.next();
			String textContent = indexer.getTextContent((SpanBlock)currentBlock, false);
			
			if (dictionary.compareTexts(word, textContent) != 0) {
				return false;
			}
			
			currentBlock = findNextHighlightable(indexer.markTextBlocks(currentBlock, false));
		}
		
		// Успех, только если все слова были сопоставлены.
		if (it.hasNext()) {
			return false;
		}
		else {
			endBlock = currentBlock;
			return true;
		}
	}
	
	private ArticleBlock findMatchStart(ArticleBlock firstSpan, String entryKey) {
		// Reset first, so a failed or empty-key search leaves endBlock null and the caller scans
		// to the end of the chain.
		endBlock = null;
		if (TextUtils.isEmpty(entryKey)) {
			return null;
		}
		
		Dictionary dictionary = provider.getDictionary();

		// Разбиваем строку на слова.
		List words = new ArrayList();
		int currentWordStart = 0;
		int currentWordEnd = 0;
		
		int keyLen = entryKey.length();
		// Runs of separators produce no empty words; for example, if provider treats ',' and ' '
		// as separators, "a, b" gives [a, b].
		for (currentWordEnd = 0; currentWordEnd < keyLen; ++currentWordEnd) {
			if (provider.isSeparator(entryKey.charAt(currentWordEnd))) {
				if (currentWordStart != currentWordEnd) {
					words.add(entryKey.substring(currentWordStart, currentWordEnd));
				}
				currentWordStart = currentWordEnd + 1;
			}
		}
		// Adds the word that follows the last separator, if any.
		if (currentWordStart < keyLen) {
			words.add(entryKey.substring(currentWordStart, keyLen));
		}
		
		// Starts at firstSpan when it is highlightable, and otherwise at the next highlightable
		// block after it.
		ArticleBlock currentBlock = (!firstSpan.highlightable
				? findNextHighlightable(firstSpan) : firstSpan);

		// Tries each highlightable block in turn as the start of the word run; the first full
		// match wins and has already set endBlock.
		while (currentBlock != null) {
			if (matchWords(currentBlock, words, dictionary)) {
				return currentBlock;
			}
			currentBlock = findNextHighlightable(currentBlock);
		}
		
		return null;
	}
	
	public final void highlightMatches(List searchKeys, ArticleBlock firstSpan) {
		if (!PreferencesKt.getBooleanPreference("key_highlight", true)
				|| searchKeys.isEmpty()) {
			return;
		}

		Dictionary dictionary = provider.getDictionary();
		
		// Ищем начало для процедуры поиска.
		
		String transcription = provider.getWordItem().getTranscription();
		String entryKey = provider.getEntryKey();
		
		// Kept so that if the entry key is not found after the transcription label, the range can
		// fall back to that label's section.
		ArticleBlock searchFrom = null;
		ArticleBlock labelBlock = null;
		if (!TextUtils.isEmpty(entryKey)) {
			// Если передающая сторона указала ключ входа, использовуем его для поиска
			// начального блока.
			if (transcription != null) {
				labelBlock = findBlockByText(firstSpan, transcription);
				if (labelBlock != null) {
					searchFrom = this.findMatchStart(labelBlock, entryKey);
				}
			}
			
			// Without a label match, the entry key is searched for in the whole chain from
			// firstSpan.
			if (searchFrom == null) {
				searchFrom = this.findMatchStart(firstSpan, entryKey);
			}
		}
		else if (!TextUtils.isEmpty(transcription)) {
			// With no entry key, the range runs from the transcription label through the first
			// highlightable block after it, because endBlock is the block following that one.
			searchFrom = findBlockByText(firstSpan, transcription);
			if (searchFrom != null) {
				ArticleBlock nextHighlightable = findNextHighlightable(searchFrom);
				endBlock = nextHighlightable != null ? nextHighlightable.next : null;
			}
		}
		
		// Fallback: the label's section, which ends at the block whose successor is a LabelBlock,
		// or else the whole chain with no end.
		if (searchFrom == null) {
			if (labelBlock != null) {
				// Ищем конец до следующей метки.
				endBlock = labelBlock.next;
				while(endBlock != null && !(endBlock.next instanceof LabelBlock)) {
					endBlock = endBlock.next;
				}
				searchFrom = labelBlock;
			}
			else {
				searchFrom = firstSpan;
				endBlock = null;
			}
		}
		
		// Scans from searchFrom up to, but not including, endBlock; a null endBlock means to the
		// end of the chain.
		for (ArticleBlock currentBlock = searchFrom; currentBlock != null
				&& !currentBlock.equals(endBlock); currentBlock = currentBlock.next) {
			if (currentBlock.highlightable) {
				// Это хайлайтабл.
				for (Iterator it = searchKeys.iterator(); it.hasNext();) {
					String searchKey = (String)it.next();
					
					// A key that compares equal to the empty string under the dictionary's rules
					// matches when findWordPairIndex returns 0 for the content; any other key must
					// compare equal to the whole content.
					boolean plain = dictionary.compareTexts(searchKey, "")==0;
					String content = indexer.getTextContent((SpanBlock)currentBlock, false);
					// Blocks with no text never match any key.
					if (TextUtils.isEmpty(content)) {
						continue;
					}

					if (!(plain && dictionary.findWordPairIndex(searchKey, content)==0
							|| !plain && dictionary.compareTexts(searchKey, content)==0)) {
						continue;
					}

					// Several keys can match the same block, in which case it is marked again each
					// time.
					currentBlock.highlighted = true;
					indexer.markTextBlocks(currentBlock, true);
				}
			}
		}
	}

}

package com.torvibex.dictionaryapi;

/**
 * Last part of a meta-data key of a dictionary component; the name is the key text, e.g. ID in
 * "open.dictionary.api.DICT_1_ID".
 */
public enum MetaKey {
	ID,
	LANG,
	WORDS_COUNT,
	VERSION,
	IS_RTL,
	NAME_FULL,
	NAME_SHORT,
	LANGUAGE_NAME,
	LANGUAGES_PAIR_NAME_FULL,
	LANGUAGES_PAIR_NAME_SHORT,
	AUTHOR_NAME,
	AUTHOR_WEB,
	PRODUCT_NAME,
	TRANSLATION_AS_IMAGE_SUPPORTED,
	TRANSLATION_AS_TEXT_SUPPORTED
}

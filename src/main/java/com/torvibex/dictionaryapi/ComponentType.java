package com.torvibex.dictionaryapi;

/**
 * Kind of component a dictionary app describes in its manifest meta-data; the name is the middle
 * part of the key, e.g. "open.dictionary.api.DICT_1_ID".
 */
public enum ComponentType {
	DICT,
	MORPHO
}

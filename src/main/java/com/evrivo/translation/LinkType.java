package com.evrivo.translation;

/**
 * Kind of an in-dictionary link (ListLinkState.type): an article, a path through nested lists, a
 * scroll position in a list, or an article found by smart navigation. Links written into article
 * URIs carry the ordinal.
 */
public enum LinkType {
	ARTICLE,
	PATH,
	SCROLL,
	SMART_NAVIGATE_ARTICLE
}

/*
 * Enumerates link target kinds; a new kind must go after SMART_NAVIGATE_ARTICLE so that existing
 * numbers keep their meaning.
 */
package com.evrivo.translation;

/**
 * Kinds of "link:" targets in an article. The engine gives a link's kind as a number, which is
 * the ordinal here (LinkType.values()[type]), so the order must stay as it is.
 */
public enum LinkType {
    ARTICLE,
    PATH,
    SCROLL,
    SMART_NAVIGATE_ARTICLE
}

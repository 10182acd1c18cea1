/*
 * Maps each indexing action kind to the schema.org action type URL that AppIndexClient gives
 * Action.newAction; several kinds share one URL.
 */
package com.evrivo.analytics;

public enum ActionType {
	
	
    VIEW_ARTICLE("http://schema.org/ViewAction"),
    VIEW_DICTIONARY("http://schema.org/ViewAction"), 
    FAVOURITES("http://schema.org/BookmarkAction"), 
    FLASHCARD("http://schema.org/BookmarkAction"),	
    SHARE("http://schema.org/SearchAction"),
    API("http://schema.org/SearchAction");
	
	
	
	String typeUrl;
	
	
	ActionType(final String typeUrl) {
		this.typeUrl = typeUrl;
	}
	
	
}

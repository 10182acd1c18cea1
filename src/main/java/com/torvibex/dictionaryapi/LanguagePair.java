package com.torvibex.dictionaryapi;

/**
 * Represents a pair of languages.
 */
public final class LanguagePair {
	/**
	 * Precomputed once and used as the sole basis for equals and hashCode. Two pairs whose display
	 * names match are therefore equal.
	 */
	private final String description;
	
	/** Source language. */
	public final Language from;
	/** Translation target language. */
	public final Language to;
	
	/**
	 * Creates a new {@link LanguagePair} instance of the passed source and translation 
	 * target languages.
	 * @param from source language
	 * @param to translation target language
	 */
	public LanguagePair(Language from, Language to) {
		// Both languages are required, because description dereferences them.
		if (from == null) {
			throw new IllegalArgumentException("\"from\" param must not be null");
		}
		if (to == null) {
			throw new IllegalArgumentException("\"to\" param must not be null");
		}
		
		this.from = from;
		this.to = to;
		this.description = from.displayName + " -> " + to.displayName;
	}
	
	@Override
	public final boolean equals(Object pair) {
		return (pair instanceof LanguagePair) ? (this == pair ? true : 
			description.equals(((LanguagePair)pair).description)) : false;
	}
	
	@Override
	public final int hashCode() {
		return description.hashCode();
	}
	
	@Override
	/**
	 * Returns description of the <code>LanguagePair</code> object.
	 */
	public final String toString() {
		return description;
	}
}

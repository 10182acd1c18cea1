/*
 * Sortable key made of a font name and italic and bold flags, used to index the font table and to
 * remove duplicate CSS rules.
 */
package com.torvibex.dictionary;

final class FontKey implements Comparable
{
	final String name;
	final boolean italic;
	final boolean bold;

	FontKey(String name, boolean italic, boolean bold)
	{
		this.name = name;
		this.italic = italic;
		this.bold = bold;
	}

	// orders by italic, then bold, then name
	@Override
	public final int compareTo(Object obj)
	{
		// Non-italic sorts before italic and non-bold before bold, so compareTo returns 0 only
		// when the name and both flags match, and TreeMap and TreeSet treat such keys as one. A
		// non-FontKey argument throws ClassCastException.
		FontKey other = (FontKey)obj;
		if (this.italic != other.italic)
			return this.italic ? 1 : -1;
		if (this.bold != other.bold)
			return this.bold ? 1 : -1;

		return this.name.compareTo(other.name);
	}
}

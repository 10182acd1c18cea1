package com.torvibex.dictionary;

/**
 * One font the app ships in its assets: the name the styles ask for, its file and the CSS family
 * name an article page uses for it.
 */
public class FontInfo {
	public final String name;
	public final String fileName;
	public final String family;

	public FontInfo(String name, String fileName, String family) {
		this.name = name;
		this.fileName = fileName;
		this.family = family;
	}
}

/*
 * Holds fixed tables of CSS rules that draw combining diacritics as absolutely positioned
 * pseudo-element glyphs over a letter. accentRules maps a combining mark to an AccentRule with
 * separate class names and rules for lower-case and upper-case base letters. dotlessRules maps a
 * mark to a character shown through a dotlessI_ class. buildCss joins all these rules into one
 * stylesheet. Callers check hasAccentRule or hasDotlessRule before asking accentClassName or
 * dotlessClassName for the class to put on a letter. The static initializer fills the tables once,
 * and they are only read after that.
 */
package com.evrivo.translation;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Правила CSS для отображения диакритических знаков в статьях.
 */
public final class TranslationAccents {
	/**
	 * Lower-case letters that accentClassName treats like capitals, so they get the _uc rule; each
	 * one listed has an ascender.
	 */
	private static Set<Character> fixedLetters;
	/**
	 * A TreeMap, so buildCss writes the dotless rules in ascending order of the mark.
	 */
	private static Map<Character, Character> dotlessRules;
	/**
	 * A HashMap, so the order in which buildCss writes these rules is not defined.
	 */
	private static HashMap<Character, AccentRule> accentRules;

	static {
		fixedLetters = new TreeSet<>();
		fixedLetters.add('d');
		fixedLetters.add('f');
		fixedLetters.add('h');
		fixedLetters.add('k');
		fixedLetters.add('l');
		fixedLetters.add('t');

		// For marks placed above the letter, the _uc rule differs from the _lc rule only by being
		// raised with top:-20%.
		accentRules = new HashMap<>();
		// This is the only rule that draws through :before; every other accent rule uses :after.
		accentRules.put('\u0300', new AccentRule(
				new Pair<>("accent_0300_replace_lc",
						".accent_0300_replace_lc:before {content:'`';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}"),
				new Pair<>("accent_0300_replace_uc",
						".accent_0300_replace_uc:before {content:'`';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}")));
		accentRules.put('\u0301', new AccentRule(
				new Pair<>("accent_0301_replace_lc",
						".accent_0301_replace_lc:after {content:'\u00b4';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}"),
				new Pair<>("accent_0301_replace_uc",
						".accent_0301_replace_uc:after {content:'\u00b4';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}")));
		accentRules.put('\u0302', new AccentRule(
				new Pair<>("accent_0302_replace_lc",
						".accent_0302_replace_lc:after {content:'\u02c6';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}"),
				new Pair<>("accent_0302_replace_uc",
						".accent_0302_replace_uc:after {content:'\u02c6';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}")));
		accentRules.put('\u0303', new AccentRule(
				new Pair<>("accent_0303_replace_lc",
						".accent_0303_replace_lc:after {content:'\u02dc';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}"),
				new Pair<>("accent_0303_replace_uc",
						".accent_0303_replace_uc:after {content:'\u02dc';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}")));
		// From here on the marks are anchored below the letter with a negative bottom offset, and
		// the _lc and _uc rules are identical.
		accentRules.put('\u0323', new AccentRule(
				new Pair<>("accent_0323_replace_lc",
						".accent_0323_replace_lc:after {content:'\u00b7';position:absolute;text-indent:0;left:0;right:0;bottom:-43%;text-align:center;}"),
				new Pair<>("accent_0323_replace_uc",
						".accent_0323_replace_uc:after {content:'\u00b7';position:absolute;text-indent:0;left:0;right:0;bottom:-43%;text-align:center;}")));
		accentRules.put('\u0324', new AccentRule(
				new Pair<>("accent_0324_replace_lc",
						".accent_0324_replace_lc:after {content:'\u00a8';position:absolute;text-indent:0;left:0;right:0;bottom:-75%;text-align:center;}"),
				new Pair<>("accent_0324_replace_uc",
						".accent_0324_replace_uc:after {content:'\u00a8';position:absolute;text-indent:0;left:0;right:0;bottom:-75%;text-align:center;}")));
		accentRules.put('\u0329', new AccentRule(
				new Pair<>("accent_0329_replace_lc",
						".accent_0329_replace_lc:after {content:'\u02cc';position:absolute;text-indent:0;left:0;right:0;bottom:-15%;text-align:center;}"),
				new Pair<>("accent_0329_replace_uc",
						".accent_0329_replace_uc:after {content:'\u02cc';position:absolute;text-indent:0;left:0;right:0;bottom:-15%;text-align:center;}")));
		// This rule sets no vertical offset at all, for either case.
		accentRules.put('\u0331', new AccentRule(
				new Pair<>("accent_0331_replace_lc",
						".accent_0331_replace_lc:after {content:'\u02cd';position:absolute;text-indent:0;left:0;right:0;text-align:center;}"),
				new Pair<>("accent_0331_replace_uc",
						".accent_0331_replace_uc:after {content:'\u02cd';position:absolute;text-indent:0;left:0;right:0;text-align:center;}")));
		// The class name uses upper-case hex digits; accentClassName returns the stored name, so
		// it still matches the rule's selector.
		accentRules.put('\u032c', new AccentRule(
				new Pair<>("accent_032C_replace_lc",
						".accent_032C_replace_lc:after {content:'\u02c7';position:absolute;text-indent:0;left:0;right:0;bottom:-75%;text-align:center;}"),
				new Pair<>("accent_032C_replace_uc",
						".accent_032C_replace_uc:after {content:'\u02c7';position:absolute;text-indent:0;left:0;right:0;bottom:-75%;text-align:center;}")));
		// scaleY(-1) flips the glyph vertically.
		accentRules.put('\u032f', new AccentRule(
				new Pair<>("accent_032F_replace_lc",
						".accent_032F_replace_lc:after {content:'\u02d8';position:absolute;text-indent:0;left:0;right:0;bottom:-10%;text-align:center;-webkit-transform:scaleY(-1);}"),
				new Pair<>("accent_032F_replace_uc",
						".accent_032F_replace_uc:after {content:'\u02d8';position:absolute;text-indent:0;left:0;right:0;bottom:-10%;text-align:center;-webkit-transform:scaleY(-1);}")));
		accentRules.put('\u0342', new AccentRule(
				new Pair<>("accent_0342_replace_lc",
						".accent_0342_replace_lc:after {content:'\u1fc0';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}"),
				new Pair<>("accent_0342_replace_uc",
						".accent_0342_replace_uc:after {content:'\u1fc0';position:absolute;text-indent:0;left:0;right:0;top:-20%;text-align:center;}")));
		// Left-aligned and squashed to half its height by scaleY(0.5).
		accentRules.put('\u035c', new AccentRule(
				new Pair<>("accent_035C_replace_lc",
						".accent_035C_replace_lc:after {content:'\u25e1';position:absolute;text-indent:0;left:0;right:0;bottom:-30%;text-align:left;-webkit-transform:scaleY(0.5);}"),
				new Pair<>("accent_035C_replace_uc",
						".accent_035C_replace_uc:after {content:'\u25e1';position:absolute;text-indent:0;left:0;right:0;bottom:-30%;text-align:left;-webkit-transform:scaleY(0.5);}")));
		// Shifted right by 40% and raised by 50%, with no text-align set.
		accentRules.put('\u0360', new AccentRule(
				new Pair<>("accent_0360_replace_lc",
						".accent_0360_replace_lc:after {content:'~';position:absolute;text-indent:0;left:40%;right:0;top:-50%;}"),
				new Pair<>("accent_0360_replace_uc",
						".accent_0360_replace_uc:after {content:'~';position:absolute;text-indent:0;left:40%;right:0;top:-50%;}")));

		// Key is the combining mark; the value is the character placed in the CSS content of the
		// dotlessI_ class for that mark.
		dotlessRules = new TreeMap<>();
		dotlessRules.put(Character.valueOf((char)0x0300), Character.valueOf((char)0x00ec));
		dotlessRules.put(Character.valueOf((char)0x0301), Character.valueOf((char)0x00ed));
		dotlessRules.put(Character.valueOf((char)0x0302), Character.valueOf((char)0x00ee));
		dotlessRules.put(Character.valueOf((char)0x0304), Character.valueOf((char)0x012b));
		dotlessRules.put(Character.valueOf((char)0x0308), Character.valueOf((char)0x00ef));
		dotlessRules.put(Character.valueOf((char)0x030c), Character.valueOf((char)0x01d0));
	}

	/**
	 * Writes each accent rule as its _lc line followed by its _uc line, then one rule per dotless
	 * entry. toHexString drops leading zeros, so the key 0x0301 gives the selector
	 * ".dotlessI_301:before".
	 */
	static String buildCss() {
		StringBuilder result = new StringBuilder();
		for (AccentRule rule : accentRules.values()) {
			result.append((String)rule.lowerCase.second);
			result.append('\n');
			result.append((String)rule.upperCase.second);
			result.append('\n');
		}

		for (Map.Entry<Character, Character> entry : dotlessRules.entrySet()) {
			result.append(".dotlessI_");
			result.append(Integer.toHexString(entry.getKey()));
			result.append(":before {content:'");
			result.append(entry.getValue());
			result.append("';position:absolute;text-indent:0;left:0;right:0;top:0;text-align:center;}\n");
		}
		
		return result.toString();
	}

	/**
	 * Uses the same hex format as buildCss without the leading dot, so 0x0301 gives
	 * "dotlessI_301"; it does not check dotlessRules.
	 */
	public static String dotlessClassName(char accent) {
		return "dotlessI_"+Integer.toHexString(accent);
	}

	public static String accentClassName(Character accent, Character letter) {
		return !Character.isUpperCase(letter) && !fixedLetters.contains(letter)
				? accentRules.get(accent).lowerCase.first
				: accentRules.get(accent).upperCase.first;
	}

	public static boolean hasAccentRule(Character accent) {
		return accentRules.containsKey(accent);
	}

	public static boolean hasDotlessRule(Character accent) {
		return dotlessRules.containsKey(accent);
	}
}

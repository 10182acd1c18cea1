/*
 * Replaces a fixed set of accented Latin-1 letters with plain ASCII letters, so that a word can be
 * looked up again without its accents. indexOfAccent is a cheap check for any char from U+00C0 to
 * U+00FF. fold builds a new string only when that check finds one, and it rewrites from the first
 * hit onward using the table the constructor fills.
 */
package com.evrivo.lookup;

import java.util.HashMap;
import java.util.Map;

public final class AccentFolder {
    /**
     * Keys are Character objects and values are single-letter Strings. A character in the accent
     * range with no entry is left as it is.
     */
    private Map map = new HashMap();

    private static boolean isLatin1Accent(int cp) {
        return cp >= '\u00C0' && cp <= '\u00FF';
    }

    /**
     * Returns the index of the first char in the range, or -1 if there is none; for "Café" it
     * returns 3.
     */
    public static int indexOfAccent(String input) {
        int length = input.length();
        for (int i = 0; i < length; ++i) {
            int cp = input.codePointAt(i);
            if (isLatin1Accent(cp)) {
                return i;
            }
        }
        return -1;
    }

    public AccentFolder() {
        map.put(Character.valueOf('\u00C0'), "A");
        map.put(Character.valueOf('\u00E0'), "a");
        map.put(Character.valueOf('\u00C8'), "E");
        map.put(Character.valueOf('\u00C9'), "E");
        map.put(Character.valueOf('\u00E8'), "e");
        map.put(Character.valueOf('\u00E9'), "e");
        map.put(Character.valueOf('\u00CC'), "I");
        map.put(Character.valueOf('\u00EC'), "i");
        map.put(Character.valueOf('\u00D2'), "O");
        map.put(Character.valueOf('\u00D3'), "O");
        map.put(Character.valueOf('\u00F2'), "o");
        map.put(Character.valueOf('\u00F3'), "o");
        map.put(Character.valueOf('\u00D9'), "U");
        map.put(Character.valueOf('\u00F9'), "u");
    }

    public final String fold(String str) {
        int i = indexOfAccent(str);
        if (i != -1) {
            StringBuilder sb = new StringBuilder(str);
            int length = sb.length();
            // Each replacement is one char long, so length and later indices stay valid; "Café"
            // becomes "Cafe".
            while (i < length) {
                int cp = sb.codePointAt(i);
                if (isLatin1Accent(cp)) {
                    char c = sb.charAt(i);
                    String accentless = (String)map.get(Character.valueOf(c));
                    if (accentless != null) {
                        sb.replace(i, i + 1, accentless);
                    }
                }
                ++i;
            }
            return sb.toString();
        }
        // Input without an accent is returned as the same object, with no copy made.
        return str;
    }
}
